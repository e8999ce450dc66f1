/*
 * Returns the run node linked to the captured run-task request, which can be null, so callers must
 * handle that case.
 */
package fleet.localSupervisor.frontend

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity

internal class LocalShipsHostLaunchShipRunNodeEntityClosure2x1(private val runTaskRequestEntity: RunTaskRequestEntity) : () -> RunNodeEntity?{
  override fun invoke(): RunNodeEntity? {
    return runTaskRequestEntity.runNodeEntity
  }
}
