package fleet.workspace.code.navigation

import fleet.api.SourcePosition
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.common.places.PlacesAndIndexingStatus
import fleet.common.places.PlacesFindScope
import fleet.common.topology.all
import fleet.protocol.code.navigation.NavigationApi
import fleet.protocol.code.navigation.Usage

internal class WorkspaceNavigationApiImplUsagesFactoryClosure(
  private val preservedPosition: suspend () -> SourcePosition,
  private val owner: WorkspaceNavigationApiImpl,
) : (PlacesFindScope) -> PlacesAndIndexingStatus<Triple<Usage, List<UsagesTargetPresentation>, Map<Int, String?>>> {
  /**
   * Asks every navigation service for usages in [scope]; each usage goes out with the search targets
   * and the usage filters of the service that found it (filter id to filter name).
   */
  override fun invoke(scope: PlacesFindScope): PlacesAndIndexingStatus<Triple<Usage, List<UsagesTargetPresentation>, Map<Int, String?>>> {
    val navigationScope = with(owner) { scope.asNavigationApiScope() }
    return all(NavigationApi).mergeFromServices { api ->
      val result = api.findUsages(preservedPosition(), navigationScope)
      val allFilters: Map<Int, String?> = result.properties.mapNotNull { (id, name) ->
        id.toIntOrNull()?.let { it to name }
      }.toMap()
      result.usages.collect { chunk ->
        for (usage in chunk.usages) {
          send(Triple(usage, result.targets, allFilters))
        }
      }
    }
  }
}
