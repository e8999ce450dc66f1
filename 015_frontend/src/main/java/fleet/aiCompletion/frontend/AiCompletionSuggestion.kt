/*
 * Holds one AI completion suggestion as an immutable data value, compared field by field.
 */
package fleet.aiCompletion.frontend

import fleet.util.openmap.BoundedOpenMap

/**
 * caretPositionAfterInsertion and userRequestData may be null; meta is keyed by this class's own
 * type.
 */
data class AiCompletionSuggestion(val fullSuggestion: String, val parts: List<Pair<Long, String>>,
                                  val caretPositionAfterInsertion: Pair<Int, Long>?,
                                  val userRequestData: AiCompletionReports.UserRequestData?,
                                  val meta: BoundedOpenMap<AiCompletionSuggestion, Any>)
