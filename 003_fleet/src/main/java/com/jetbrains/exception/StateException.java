/*
 * Checked exception holding a CertChainVerifier owner and a message; it records no stack trace,
 * which keeps creating it cheap.
 */
package com.jetbrains.exception;

class StateException extends Exception {
  final CertChainVerifier outer;

  StateException(CertChainVerifier owner, String message) {
    super(message);
    this.outer = owner;
  }

  @Override
  public synchronized Throwable fillInStackTrace() {
    return this;
  }
}
