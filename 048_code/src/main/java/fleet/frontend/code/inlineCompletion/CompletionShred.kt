/*
 * Pairs a piece of completion text with a Long offset.
 */
package fleet.frontend.code.inlineCompletion

internal data class CompletionShred(val offset: Long, val text: String)
