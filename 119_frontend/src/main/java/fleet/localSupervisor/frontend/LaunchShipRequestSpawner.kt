/*
 * Creates the launcher run-task request entity inside a shared change and passes its four
 * constructor values on to LaunchShipRequestInit.
 */
package fleet.localSupervisor.frontend

import fleet.api.FileAddress
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope

internal class LaunchShipRequestSpawner(
  private val currentUser: UserEntity,
  private val userHome: FileAddress,
  private val host: LocalShipsHost,
  private val launcherArgs: List<String>,
) : (SharedChangeScope) -> RunTaskRequestEntity {
  override fun invoke(change: SharedChangeScope): RunTaskRequestEntity {
    // Returns the entity made by new, and the init callback sets its fields.
    return change.new(RunTaskRequestEntity::class,
                      init = LaunchShipRequestInit(currentUser, userHome, host, launcherArgs),
    )
  }
}
