/*
 * Suspending callback that, once given an API gateway client, runs requestAi with the stored
 * plugin scope and new code generation entity.
 */
package fleet.ai.frontend.editor

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import fleet.kernel.plugins.PluginScope

internal class EditingReviewGeneratedFragmentInterlineViewClosure1x1x1x3x1x1x1x1(private val pluginScope: PluginScope,
                                                                                  private val newCodeGeneration: AiCodeGenerationEntity
) :
  suspend (SuspendableAPIGatewayClient) -> Unit {
  override suspend fun invoke(client: SuspendableAPIGatewayClient) {
    requestAi(pluginScope, client, newCodeGeneration)
  }
}
