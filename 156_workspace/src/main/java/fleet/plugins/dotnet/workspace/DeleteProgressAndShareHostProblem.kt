/*
 * Deletes an install progress entity, then in the same change obtains a smart-mode problem entity
 * for the host through change.shared and returns it.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.HostId
import fleet.kernel.shared
import fleet.plugins.dotnet.common.entities.InstallDotnetBackendProgressEntity
import fleet.plugins.smartMode.common.SmartModeProblemEntity

class DeleteProgressAndShareHostProblem(private val progressEntity: InstallDotnetBackendProgressEntity,
                                        private val hostId: HostId) : (ChangeScope) -> SmartModeProblemEntity {
  override fun invoke(change: ChangeScope): SmartModeProblemEntity {
    change.delete(progressEntity)
    // Runs after the delete, so both steps happen in one change.
    return change.shared { SmartModeProblemForHost(hostId) }
  }
}
