/*
 * Asks the Unity solution tracker service whether this is a Unity project and, only if it is,
 * creates a marker entity in one change.
 */
package fleet.plugins.dotnet.workspace

import fleet.common.topology.Service
import fleet.kernel.change
import fleet.plugins.dotnet.common.api.UnitySolutionMarkerEntity
import fleet.plugins.dotnet.common.api.UnitySolutionTrackerApi
import kotlinx.coroutines.CoroutineScope

internal class DotnetWorkspacePluginLoadClosure11x1x1(
  private val unitySolutionTrackerService: Service<UnitySolutionTrackerApi>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // A false answer leaves the database untouched, so no marker exists.
    val isUnityProject = unitySolutionTrackerService.api.isUnityProject()
    if (isUnityProject) {
      change {
        withDefaultPart(2) {
          new(UnitySolutionMarkerEntity) {
            // The marker stores the service provider, not the api, tying it to the service that
            // answered.
            it[UnitySolutionMarkerEntity.serviceAttr] = unitySolutionTrackerService.provider
          }
        }
      }
    }
  }
}
