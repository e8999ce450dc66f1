/*
 * Handles an error from an AI stream flow by passing it, with the plugin scope and generation, to
 * handleNetworkException; the collector is ignored.
 */
package fleet.ai.frontend.editor

import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.flow.FlowCollector

internal class RequestAiRequestAiMessageFlowClosure2x1(
  private val pluginScope: PluginScope,
  private val codeGeneration: AiCodeGenerationEntity,
) : suspend (FlowCollector<in AiStreamEvent>, Throwable) -> Unit {
  override suspend fun invoke(collector: FlowCollector<in AiStreamEvent>, error: Throwable) {
    handleNetworkException(pluginScope, codeGeneration, error)
  }
}
