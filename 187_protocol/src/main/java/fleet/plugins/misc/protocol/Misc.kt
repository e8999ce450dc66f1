/*
 * Declares a top-level function misc that takes no arguments and returns Unit.
 */
package fleet.plugins.misc.protocol

fun misc() = Unit
