/*
 * Derives a workspace navigation service from the focused editor in an action context. The key
 * yields a service only when the editor still exists, is shared, and its document's code profile
 * has a location. The single registered WorkspaceNavigationApi service is then returned with the
 * editor's own layer index and weight, so it ranks like the editor data it came from.
 */
package fleet.frontend.code.navigation

import com.jetbrains.rhizomedb.exists
import fleet.common.code.navigation.WorkspaceNavigationApi
import fleet.common.document.documentCodeProfile
import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.isShared
import fleet.util.singleOrNullOrThrow
import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

object PlacesDataKeys {
  val PlacesServiceEntityKey: DerivedDataKey<Service<WorkspaceNavigationApi>> = object : DerivedDataKey<Service<WorkspaceNavigationApi>>() {
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<Service<WorkspaceNavigationApi>>> {
      // With no editor in the map there is nothing to derive, so the key yields no data.
      val (editorEntity, layerIndex, weight) = FleetDataKeys.editorEntity.getWeighted(map) ?: return emptyList()


      // A deleted editor or one that is not shared gives no service.
      if (!(editorEntity.exists() && editorEntity.isShared)) {
        return emptyList()
      }

      val documentCodeProfile = editorEntity.document.documentCodeProfile
      // A missing profile and a profile without a location are handled the same way.
      return if (documentCodeProfile?.location != null) {
        // Fails if more than one workspace navigation service is registered
        val workspaceEntry = WorkspaceNavigationApi.all().singleOrNullOrThrow()
        if (workspaceEntry != null) {
          listOf(ActionContext.Data(workspaceEntry, layerIndex, weight))
        }
        else {
          emptyList()
        }
      }
      else {
        emptyList()
      }
    }
  }

  /**
   * A second getter with its own JVM name returns the same key object.
   */
  @get:JvmName("placesServiceEntityKeyOf")
  val placesServiceEntityKey: DerivedDataKey<Service<WorkspaceNavigationApi>> get() = PlacesServiceEntityKey
}
