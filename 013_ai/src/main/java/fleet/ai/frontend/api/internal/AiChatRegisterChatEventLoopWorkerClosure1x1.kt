/*
 * Starts the per-tab chat work: title summarization runs in a coroutine launched on the given
 * scope, concurrently with command handling.
 */
package fleet.ai.frontend.api.internal

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AiChatRegisterChatEventLoopWorkerClosure1x1(
  private val pluginScope: PluginScope,
) : suspend ((CoroutineScope, AiAssistantTabEntity) -> Unit) {

  override suspend fun invoke(coroutineScope: CoroutineScope, entity: AiAssistantTabEntity) {
    coroutineScope.launch {
      updateChatTitleWithSummarizedMessages(chatTabEntity = entity)
    }
    // This suspends in the caller's coroutine, so invoke returns only after command handling ends,
    // while the title job stays with the scope.
    handleChatCommands(pluginScope = pluginScope, chatTabEntity = entity)
  }
}
