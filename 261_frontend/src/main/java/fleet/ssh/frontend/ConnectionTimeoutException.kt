/*
 * Plain Exception subtype that must be given both a message and a non-null cause.
 */
package fleet.ssh.frontend

internal class ConnectionTimeoutException(message: String, cause: Throwable) : Exception(message, cause)
