/*
 * Dagger binding that supplies SQLiteDatabaseFactory by calling its no-argument constructor, with
 * no members to inject.
 */
package com.pelroro.smstemplates.db.sqlite;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SQLiteDatabaseFactory$$InjectAdapter extends Binding<SQLiteDatabaseFactory> implements Provider<SQLiteDatabaseFactory> {
  public SQLiteDatabaseFactory$$InjectAdapter() {
    // The true argument marks the binding as a singleton, matching @Singleton on the class.
    super("com.pelroro.smstemplates.db.sqlite.SQLiteDatabaseFactory", "members/com.pelroro.smstemplates.db.sqlite.SQLiteDatabaseFactory", true, SQLiteDatabaseFactory.class);
  }

  @Override
  public SQLiteDatabaseFactory get() {
    return new SQLiteDatabaseFactory();
  }
}
