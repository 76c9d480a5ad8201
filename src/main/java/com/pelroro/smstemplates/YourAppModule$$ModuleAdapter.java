/*
 * Describes YourAppModule to Dagger's runtime. INJECTS names the six classes it may inject, by
 * member key, and the module has no static injections or included modules. The constructor flags
 * mark it as overriding and complete, and not a library. newModule builds a fresh YourAppModule.
 */
package com.pelroro.smstemplates;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@link YourAppModule}.
 */
public final class YourAppModule$$ModuleAdapter extends ModuleAdapter<YourAppModule> {
  private static final String[] INJECTS = {
      "members/com.pelroro.smstemplates.OurApp",
      "members/com.pelroro.smstemplates.activities.MainActivity",
      "members/com.pelroro.smstemplates.sync.SmsContentProvider",
      "members/com.pelroro.smstemplates.sync.CatContentProvider",
      "members/com.pelroro.smstemplates.db.sqlite.SQLiteDatabaseFactory",
      "members/com.pelroro.smstemplates.Utils",
  };

  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  private static final Class<?>[] INCLUDES = {
  };

  public YourAppModule$$ModuleAdapter() {
    super(INJECTS, STATIC_INJECTIONS, true /* overrides */, INCLUDES, true /* complete */,
        false /* library */);
  }

  @Override
  public YourAppModule newModule() {
    return new YourAppModule();
  }
}
