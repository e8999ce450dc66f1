package com.jetbrains.codec;

import org.jetbrains.annotations.NotNull;

/**
 * An exception that records no stack trace, so it is cheap to create.
 */
public class LightweightException extends Exception {
  /**
   * Returns this without filling in the stack.
   */
  @Override
  @NotNull
  public synchronized Throwable fillInStackTrace() {
    return this;
  }
}
