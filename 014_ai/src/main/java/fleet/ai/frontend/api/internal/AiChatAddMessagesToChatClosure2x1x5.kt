/*
 * Adds a commit-explanation widget entity to the chat for an ExplainCommits presentation. It
 * carries the commit oids, the repository address decoded from JSON, the originating message and
 * the presentation's meta.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.MessagePresentation
import fleet.api.FileAddress
import fleet.kernel.SharedChangeScope

import kotlinx.serialization.json.Json

internal class AiChatAddMessagesToChatClosure2x1x5(private val presentation: MessagePresentation,
                                                  private val chat: AiChatEntity,
                                                  private val message: AiChatMessage) : (SharedChangeScope) -> Unit {
    override fun invoke(shared: SharedChangeScope) {
        val oids = (presentation as MessagePresentation.ExplainCommits).oids
        // Decoding throws if the stored string is not a serialized FileAddress. The change then
        // aborts before any widget entity exists.
        val repositoryFileAddress =
                Json.decodeFromString(FileAddress.serializer(), presentation.repositoryFileAddress)
        val presentationMeta = presentation.meta
        with(shared) {
            ChatCommitWidgetEntity(oids, repositoryFileAddress, chat, message, meta = presentationMeta)
        }
    }
}
