/*
 * Runs requestAndCollect for the tab using the plugin scope and the configuration captured at
 * construction.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class AiChatRequestAiWithChatHistoryClosure2x1(
  private val pluginScope: PluginScope,
  private val chatTabEntity: AiAssistantTabEntity,
  private val configuration: GrazieCloudConfiguration,
) : suspend ((CoroutineScope, GrazieCloudConfiguration) -> Unit) {

  override suspend fun invoke(coroutineScope: CoroutineScope, cloudConfiguration: GrazieCloudConfiguration) {
    // Both the coroutineScope and cloudConfiguration arguments are ignored; the request always
    // uses the configuration field.
    requestAndCollect(pluginScope, chatTabEntity, configuration)
  }
}
