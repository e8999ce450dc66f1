package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.HostId
import kotlinx.collections.immutable.toPersistentMap

/** Stores the hosts the controller must run backends on, with their restart stamps. */
internal class SmartModeWorkerRequestBackendsForActiveProjectRootsClosure3x1(
  private val backendController: BackendControllerEntity,
  private val actualActiveHosts: Map<HostId, RestartStamp>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.set(backendController, BackendControllerEntity.activeHostsAttr, actualActiveHosts.toPersistentMap())
  }
}
