/*
 * Returns null, the value that stands for no path completion result.
 */
package fleet.frontend.filetree

internal fun noCompletionResult(): PathCompletionResult? = null
