/*
 * Generic callback that turns an int id and a string value into a result of the caller's chosen
 * type.
 */
package com.jetbrains.codec;

public interface Resolver<Result> {
  public Result resolve(int id, String value);
}
