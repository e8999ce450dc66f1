/*
 * Declares a generic contract to get, set and update one value of type Data.
 */
package com.jetbrains.codec;

public interface Accessor<Data> {
  public Data get();
  public void set(Data data);
  public void update(Data data);
}
