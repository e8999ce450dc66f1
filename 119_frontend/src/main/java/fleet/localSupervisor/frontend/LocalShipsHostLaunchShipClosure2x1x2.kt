package fleet.localSupervisor.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunNodeEntity

/**
 * Once the workspace connection is over, the launcher's run node is removed, so its finished run does not stay
 * behind; a node already removed is skipped.
 */
internal class LocalShipsHostLaunchShipClosure2x1x2(
  private val runNodeEntity: RunNodeEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    if (runNodeEntity.exists()) {
      runNodeEntity.delete()
    }
  }
}
