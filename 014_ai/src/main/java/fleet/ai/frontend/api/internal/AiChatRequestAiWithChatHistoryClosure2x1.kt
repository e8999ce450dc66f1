/*
 * Wraps a call to requestAndCollect as a suspend function value taking a coroutine scope and a
 * cloud configuration.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class AiChatRequestAiWithChatHistoryClosure2x1(
  private val pluginScope: PluginScope,
  private val chatTabEntity: AiAssistantTabEntity,
  private val configuration: GrazieCloudConfiguration,
  private val chatType: AiChatType,
) : suspend (CoroutineScope, GrazieCloudConfiguration) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, cloudConfiguration: GrazieCloudConfiguration) {
    // Neither invoke argument is used; the configuration captured at construction is the one
    // passed on.
    requestAndCollect(pluginScope, chatTabEntity, configuration, chatType)
  }
}
