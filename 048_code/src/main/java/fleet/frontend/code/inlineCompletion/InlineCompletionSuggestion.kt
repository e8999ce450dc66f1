/*
 * One suggestion: its full text, its parts as Long and String pairs, an optional caret position
 * for after insertion, and contributor metadata.
 */
package fleet.frontend.code.inlineCompletion

import fleet.util.openmap.BoundedOpenMap

data class InlineCompletionSuggestion(val fullSuggestion: String,
                                      val parts: List<Pair<Long, String>>,
                                      val caretPositionAfterInsertion: Pair<Int, Long>?,
                                      val meta: BoundedOpenMap<InlineCompletionContributor, Any>
)
