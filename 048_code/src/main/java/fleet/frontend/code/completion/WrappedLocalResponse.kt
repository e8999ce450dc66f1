/*
 * Wraps metadata, a smart flag, an event channel and a start timestamp that the caller already
 * holds into a WrappedCompletionFlow that does no insertion, prefix or cleanup work of its own.
 */
package fleet.frontend.code.completion

import fleet.api.FileDescriptor
import fleet.api.SourcePosition
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionMetadata
import fleet.protocol.code.completion.InsertionOffsets
import fleet.protocol.code.completion.InsertionResult
import fleet.protocol.code.completion.NewPrefixResponse
import fleet.util.UID
import kotlinx.coroutines.channels.ReceiveChannel

internal class WrappedLocalResponse(override val initialized: CompletionMetadata.Initialized,
                                    override val smart: Boolean,
                                    override val itemsHotChannel: ReceiveChannel<CompletionEvent>,
                                    override val startCompletionTimeStamp: Long) : WrappedCompletionFlow {
  override suspend fun handleInsert(elementId: UID,
                                    fileDescriptor: FileDescriptor,
                                    mainCaretOffset: InsertionOffsets,
                                    auxiliaryCaretOffsets: List<InsertionOffsets>,
                                    completionChar: Char): InsertionResult? {
    // Always null, so this wrapper gives no insertion result for any element, file or caret
    // offsets.
    return null
  }

  override suspend fun handleNewPrefix(newCaretPosition: SourcePosition, newPrefix: String): NewPrefixResponse {
    // Every prefix change is answered with Ignore, whatever the new caret position or text.
    return NewPrefixResponse.Ignore
  }

  override suspend fun cleanup() {
    // no need to cleanup anything
  }
}
