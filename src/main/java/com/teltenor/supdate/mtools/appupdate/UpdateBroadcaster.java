package com.teltenor.supdate.mtools.appupdate;

import android.content.Context;
import android.content.Intent;

public  class UpdateBroadcaster {
   public static void sendPendingUpdateBroadcast(Context context){
        System.out.println("here is uninstall  >>22");
        Intent intent2 = new Intent();
        // No package or component is set, so every receiver registered for this action gets it.
        intent2.setAction("com.teltenor.supdate.USER_ACTION");
        intent2.putExtra("pending","App Fo Update");
        context.sendBroadcast(intent2);

    }

}
