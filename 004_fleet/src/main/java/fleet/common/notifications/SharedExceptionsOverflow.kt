/*
 * An exception type that carries no message or cause.
 */
package fleet.common.notifications

class SharedExceptionsOverflow : RuntimeException()
