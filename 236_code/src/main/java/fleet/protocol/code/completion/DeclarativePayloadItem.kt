/*
 * Serializable completion payload: characters to insert, text edits, caret offset after insertion
 * and a flag for post-resolving on the backend.
 */
package fleet.protocol.code.completion

import fleet.protocol.code.daemon.DaemonApi
import kotlinx.serialization.Serializable

/**
 * When afterCompletionActions is absent, it decodes as an empty list.
 */
@Serializable
data class DeclarativePayloadItem(
    val completionChars: String,
    val postResolveOnBackend: Boolean,
    val relativeTextEdits: List<RelativeTextEdit>,
    val cursorOffsetAfter: Long,
    val afterCompletionActions: List<DaemonApi.QuickFixResponseAction> = emptyList(),
)
