package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.common.places.PlaceEntity
import fleet.protocol.code.navigation.Usage
import fleet.util.UID

internal class WorkspaceNavigationApiImplFindUsagesClosure2(
  private val owner: WorkspaceNavigationApiImpl,
  private val sessionUID: UID,
) : (ChangeScope, Triple<Usage, List<UsagesTargetPresentation>, Map<Int, String?>>) -> PlaceEntity {
  /**
   * Each usage becomes a place whose filters belong to this search session.
   */
  override fun invoke(
    changeScope: ChangeScope,
    found: Triple<Usage, List<UsagesTargetPresentation>, Map<Int, String?>>,
  ): PlaceEntity {
    val (usage, targets, allFilters) = found
    return with(owner) { changeScope.createUsagePlace(sessionUID, usage, targets, allFilters) }
  }
}
