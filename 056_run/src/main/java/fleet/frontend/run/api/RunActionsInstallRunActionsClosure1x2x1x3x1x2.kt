/*
 * Stops a run config by calling stop() on it inside a shared block of the supplied change scope.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunConfigEntity
import fleet.kernel.shared

internal class RunActionsInstallRunActionsClosure1x2x1x3x1x2(
  private val runConfigEntity: RunConfigEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared { with(runConfigEntity) { stop() } }
  }
}
