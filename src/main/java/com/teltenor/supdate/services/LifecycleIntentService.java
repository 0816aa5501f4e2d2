/*
 * An IntentService that is also a LifecycleOwner: each framework callback is passed to a
 * ServiceLifecycleDispatcher before the superclass runs, so observers see create, start and
 * destroy events in step with the service. Subclasses give the worker thread its name and override
 * onHandleIntent, which here does nothing.
 */
package com.teltenor.supdate.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ServiceLifecycleDispatcher;

public class LifecycleIntentService extends IntentService implements LifecycleOwner {

    private final ServiceLifecycleDispatcher dispatcher = new ServiceLifecycleDispatcher(this);

    public LifecycleIntentService(String name) {
        super(name);
    }

    @Override
    public Lifecycle getLifecycle() {
        return dispatcher.getLifecycle();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no binder, yet the dispatcher still reports a start to observers.
        dispatcher.onServicePreSuperOnBind();
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public void onCreate() {
        dispatcher.onServicePreSuperOnCreate();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        dispatcher.onServicePreSuperOnDestroy();
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // IntentService.onStartCommand calls onStart, so every start request reaches the
        // dispatcher here before its intent is queued.
        dispatcher.onServicePreSuperOnStart();
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
