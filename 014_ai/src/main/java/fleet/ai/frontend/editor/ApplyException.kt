/*
 * Checked exception that carries only a message, with no cause.
 */
package fleet.ai.frontend.editor

internal class ApplyException(message: String) : Exception(message)
