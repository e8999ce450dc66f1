/*
 * Wraps one object for a DataSource caller; reset returns the object to the owning pool through
 * its factory's release.
 */
package com.jetbrains.codec;

import org.jetbrains.annotations.NotNull;

class PooledLease implements DataSource {
  final Object obj;
  final ObjectPool pool;

  PooledLease(ObjectPool pool, Object obj) {
    this.pool = pool;
    this.obj = obj;
  }

  @Override
  public @NotNull Object get() {
    return obj;
  }

  @Override
  public void reset() {
    pool.factory.release(obj);
  }
}
