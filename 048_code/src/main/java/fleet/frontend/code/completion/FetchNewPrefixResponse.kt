package fleet.frontend.code.completion

import fleet.common.document.SourcePosition
import fleet.protocol.code.completion.NewPrefixResponse
import fleet.protocol.code.toApiSourcePosition

/**
 * Tells the completion flow that the caret moved to [position] with [prefix] typed, and returns
 * whether completion keeps its items or restarts.
 */
internal suspend fun fetchNewPrefixResponse(
  completionFlow: WrappedCompletionFlow,
  position: SourcePosition,
  prefix: String,
): NewPrefixResponse = completionFlow.handleNewPrefix(position.toApiSourcePosition(), prefix)
