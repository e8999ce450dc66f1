/*
 * Fills a focus data context for a diff side editor. It records the editor entity as the last
 * editor and installs navigation data that is not temporary. The previous-location provider runs
 * later, once for each action context it is given, and turns the focused editor's current location
 * into at most one navigation parameter entry.
 */
package fleet.diff.frontend

import fleet.common.document.EditorEntity
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.editorEntity
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.navigation.currentLocation
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.navigation.toNavigationParameters
import fleet.navigation.common.api.ViewLocation

internal class DiffViewDiffSideEditorViewClosure1x1x1(val entity: EditorEntity): (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(FleetDataKeys.lastEditorEntity, entity)
    // The lambda reads the editor from the action context when it is called, not the entity held
    // by this class, whose name it shadows. If there is no editor entity or no current location,
    // orEmpty turns the null into an empty list.
    focusData.put(NavigationDataKeys.navigationData,
      NavigationData(
        isTemporary = false,
        providePreviousNavigationParameters = { actionContext -> actionContext.editorEntity?.let { entity ->
          entity.currentLocation()?.let { editorLocation ->
            //the current location of the focused editor, if it has one
            listOfNotNull(ViewLocation(editorViewTypeId, editorLocation).toNavigationParameters(EditorLocation.serializer()))
          }
        }.orEmpty() }
      ))
  }
}
