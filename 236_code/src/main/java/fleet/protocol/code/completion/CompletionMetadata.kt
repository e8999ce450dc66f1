/*
 * Declares the closed, serializable set of metadata events a completion stream can carry, all as
 * CompletionEvent subtypes.
 */
package fleet.protocol.code.completion

import fleet.api.SourcePosition
import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
sealed class CompletionMetadata : CompletionEvent() {
    /**
     * Fields left out of the serialized form take the defaults shown, so both restart flags read
     * false.
     */
    @Serializable
    data class Initialized(
        val sessionId: UID,
        val replacementOffset: SourcePosition,
        val contributorName: String = "Contributor_Unknown",
        val preselectFirstItem: Boolean = true,
        val allowToRestart: Boolean = false,
        val supportsDynamicPrefixChange: Boolean = false,
    ) : CompletionMetadata()

    /**
     * lastEditId is nullable, so a batch can finish with no edit id.
     */
    @Serializable
    data class BatchFinished(val lastEditId: UID?) : CompletionMetadata()

    /**
     * AnyPrefixChange is currently this sealed hierarchy's only variant.
     */
    @Serializable
    sealed class RestartOn : CompletionMetadata() {
        @Serializable
        object AnyPrefixChange : RestartOn()
    }

    @Serializable
    object ShouldRestartImmediately : CompletionMetadata()
}
