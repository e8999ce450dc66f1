/*
 * Suspend worker that subscribes to a rete query and passes each of its values to a separate
 * collector object.
 */
package fleet.ai.common.prompts

import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope

internal class ActionsConstantsRegisterModelLoggingWorkerClosure1x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The query and its value handler are both defined as their own classes.
    query(ActionsConstantsRegisterModelLoggingWorkerClosure1x1x1)
      .collectLatest(ActionsConstantsRegisterModelLoggingWorkerClosure1x1x2())
  }
}
