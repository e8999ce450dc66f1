/*
 * Works as a coroutine block that marks the captured run task request as no longer hidden.
 */
package fleet.mercury.workspace

import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.change
import fleet.kernel.shared
import kotlinx.coroutines.CoroutineScope

internal class MercuryRunTaskOutputVisibilitySetRunNodeRequestOutputVisibleClosure2x1x1(
  private val requestEntity: RunTaskRequestEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // The flag is written inside change with shared, and the CoroutineScope argument goes unused.
    change {
      shared {
        requestEntity[RunTaskRequestEntity.isHiddenAttr] = false
      }
    }
  }
}
