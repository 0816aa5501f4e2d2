/*
 * Sends a global broadcast with action com.teltenor.supdate.USER_ACTION and a "pending" extra, for
 * any receiver registered for that action.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.content.Context;
import android.content.Intent;

public  class UpdateBroadcaster {
   public static void sendPendingUpdateBroadcast(Context context){
        System.out.println("here is uninstall  >>22");
        Intent intent = new Intent();
        intent.setAction("com.teltenor.supdate.USER_ACTION");
        intent.putExtra("pending","App Fo Update");
        context.sendBroadcast(intent);

    }

}
