/*
 * Declares a private, parameterless function whose body is empty.
 */
package fleet.plugins.misc.protocol

private fun misc() {
}
