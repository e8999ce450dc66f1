/*
 * Adapts a receiver-style suspend block into a plain suspend function of a CoroutineScope by
 * binding the chat message entity the block receives.
 */
package fleet.ai.frontend.api.internal

import kotlinx.coroutines.CoroutineScope

internal class AiChatCreateNewVisibleMessageClosure2x1(private val block: suspend CoroutineScope.(ChatMessageEntity) -> Unit,
                                                       private val chatMessageEntity: ChatMessageEntity) :
        suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.block(chatMessageEntity)
    }
}
