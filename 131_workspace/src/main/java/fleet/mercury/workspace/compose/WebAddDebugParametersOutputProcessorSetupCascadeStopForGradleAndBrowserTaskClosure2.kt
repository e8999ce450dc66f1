package fleet.mercury.workspace.compose

import fleet.common.run.api.RunTaskConfigEntity
import fleet.kernel.change
import fleet.kernel.rete.asQuery
import fleet.kernel.rete.collect
import fleet.kernel.rete.map
import fleet.kernel.shared
import fleet.workspace.run.api.RunOutput
import kotlinx.coroutines.CoroutineScope

/**
 * Watches the run node of the previous output and, once its status turns terminal,
 * applies a shared change for the browser run task configuration.
 */
internal class WebAddDebugParametersOutputProcessorSetupCascadeStopForGradleAndBrowserTaskClosure2(
  private val previousOutput: RunOutput,
  private val browserRunTaskConfiguration: RunTaskConfigEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The query follows the live run node entity and maps it to its status.
    val statusQuery = previousOutput.runNodeEntity.asQuery()
      .map(WebAddDebugParametersOutputProcessorSetupCascadeStopForGradleAndBrowserTaskClosure2x1)
    // The collector runs for every status the query emits, so the shared change can be applied
    // more than once if several terminal statuses arrive in a row.
    statusQuery.collect { status ->
      if (status.terminal) {
        change {
          // The change is shared.
          shared(WebAddDebugParametersOutputProcessorSetupCascadeStopForGradleAndBrowserTaskClosure2x2x1x1(browserRunTaskConfiguration))
        }
      }
    }
  }
}
