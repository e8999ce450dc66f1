package fleet.protocol.code.completion

import fleet.common.document.SourcePosition
import fleet.util.UID
import kotlinx.coroutines.flow.Flow

/**
 * The response to a completion request.
 *
 * @param [sessionId] session identifier.
 * @param [replacementOffset] the replacement start offset for the completion action.
 * @param [completionItems] the completion suggestions to display in the completion UI.
 * @param [preselectFirstItem] defines if the first item in the completion list should be highlighted.
 * @param [allowToRestart] defines if the completion may be restarted.
 * */
data class LocalCompletionResponse(
  val sessionId: UID,
  val replacementOffset: SourcePosition,
  val completionItems: Flow<CompletionEvent>,
  val preselectFirstItem: Boolean = true,
  val allowToRestart: Boolean = false,
)
