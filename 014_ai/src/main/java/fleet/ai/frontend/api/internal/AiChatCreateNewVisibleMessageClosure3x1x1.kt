/*
 * Replaces a chat message's meta with an error message built from the throwable, and does nothing
 * if the entity no longer exists.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.takeIfExists

import fleet.kernel.SharedChangeScope

internal class AiChatCreateNewVisibleMessageClosure3x1x1(private val chatMessageEntity: ChatMessageEntity, private val error: Throwable) : (SharedChangeScope) -> Unit {
    override fun invoke(shared: SharedChangeScope) {
        chatMessageEntity.takeIfExists()?.meta = createChatErrorMessage(error)
    }
}
