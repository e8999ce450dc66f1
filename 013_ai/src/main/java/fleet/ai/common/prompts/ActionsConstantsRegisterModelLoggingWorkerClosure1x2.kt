/*
 * Suspend worker that watches the cheap action model id through a rete query and writes a debug
 * log line for each new value.
 */
package fleet.ai.common.prompts

import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope

/** Logs every change of the cheap action model id. */
internal class ActionsConstantsRegisterModelLoggingWorkerClosure1x2 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Reading cheapActionModelId inside the query block makes the result follow that value.
    val cheapModelId = query { cheapActionModelId }
    cheapModelId.collectLatest { modelId ->
      logger.debug { "Current cheap action model id changed to: $modelId" }
    }
  }
}
