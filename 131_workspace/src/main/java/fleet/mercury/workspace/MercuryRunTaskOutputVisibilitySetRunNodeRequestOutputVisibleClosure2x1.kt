/*
 * Suspending closure that looks up the request entity behind the given output. It does nothing for
 * test reruns and otherwise runs the nested closure inside withEntities for that request.
 */
package fleet.mercury.workspace

import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.isTestRerun
import fleet.kernel.rete.first
import fleet.kernel.rete.queryNotNull
import fleet.kernel.withEntities
import fleet.workspace.run.api.RunOutput
import kotlinx.coroutines.CoroutineScope

internal class MercuryRunTaskOutputVisibilitySetRunNodeRequestOutputVisibleClosure2x1(
  private val output: RunOutput,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val requestEntity: RunTaskRequestEntity =
      queryNotNull(MercuryRunTaskOutputVisibilitySetRunNodeRequestOutputVisibleRequestEntityClosure2x1x1(output))
        .first()
    if (requestEntity.isTestRerun()) return
    withEntities(requestEntity, body = MercuryRunTaskOutputVisibilitySetRunNodeRequestOutputVisibleClosure2x1x1(requestEntity))
  }
}
