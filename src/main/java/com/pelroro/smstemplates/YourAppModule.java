/*
 * Dagger module that lists the six classes allowed to receive member injection; overrides = true
 * lets its bindings replace others, though it declares no provider methods.
 */
package com.pelroro.smstemplates;

import com.pelroro.smstemplates.activities.MainActivity;
import com.pelroro.smstemplates.db.sqlite.SQLiteDatabaseFactory;
import com.pelroro.smstemplates.sync.CatContentProvider;
import com.pelroro.smstemplates.sync.SmsContentProvider;

import dagger.Module;

@Module(overrides = true,

        injects = {
                OurApp.class,
                MainActivity.class,
                SmsContentProvider.class,
                CatContentProvider.class,
                SQLiteDatabaseFactory.class,
                Utils.class
        })
public class YourAppModule {
}
