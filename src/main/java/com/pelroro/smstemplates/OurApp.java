package com.pelroro.smstemplates;

import android.app.Application;

import dagger.ObjectGraph;

/**
 * Holds the app's one object graph. It is built with the application object, so the content
 * providers, which Android creates before onCreate, can already inject themselves.
 */
public class OurApp extends Application {

    private final ObjectGraph objectGraph = ObjectGraph.create(new YourAppModule());

    @Override
    public void onCreate() {
        super.onCreate();
        inject(this);
    }

    public void inject(Object object) {
        objectGraph.inject(object);
    }
}
