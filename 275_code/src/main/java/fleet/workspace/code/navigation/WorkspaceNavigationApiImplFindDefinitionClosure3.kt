/*
 * Turns a place collection into a usages view. It first marks the collection's subject as "usage".
 * If the collection still exists, it then collects usages of the preserved position across the
 * whole project and builds a usage place for each result. Every place from one run shares a single
 * fresh session UID, and all the work runs under withEntities for the collection.
 */
package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.exists
import fleet.api.SourcePosition
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlacesFindScope
import fleet.common.places.collectPlacesWithSearchScope
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

internal class WorkspaceNavigationApiImplFindDefinitionClosure3(
  private val owner: WorkspaceNavigationApiImpl,
  private val preservedPosition: suspend () -> SourcePosition,
) : suspend (CoroutineScope, PlaceCollectionEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, placeCollection: PlaceCollectionEntity) {
    withEntities(placeCollection) {
      change {
        // The collection may already be removed when the change runs, so the write is guarded.
        if (placeCollection.exists()) {
          placeCollection[PlaceCollectionEntity.subjectAttr] = "usage"
        }
      }

      // This is checked again after the change, because the entity can disappear between the two
      // steps.
      if (placeCollection.exists()) {
        // This new UID ties together all usage places and filters created by this search run.
        val sessionUID = UID.random()

        collectPlacesWithSearchScope(
          placeCollection,
          owner.usagesFactory(preservedPosition),
          PlacesFindScope.AllProject,
          owner.placesScopeChangedBus,
          this,
        ) { (usage, targets, allFilters) ->
          with(owner) { createUsagePlace(sessionUID, usage, targets, allFilters) }
        }
      }
    }
  }
}
