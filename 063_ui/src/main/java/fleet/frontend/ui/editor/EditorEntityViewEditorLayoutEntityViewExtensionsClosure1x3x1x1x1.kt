/*
 * Fills an action's focus data context with the layout's file and its navigation data. When the
 * editor's document has a file address, that address is added as a single File-typed context file;
 * when it has none, no files entry is added. The navigation data is added in both cases. It wraps
 * the editor's current location in a ViewLocation under the editor view type and is serialized
 * with EditorLocation's serializer.
 */
package fleet.frontend.ui.editor

import fleet.common.document.locationFileAddress
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.navigation.currentLocation
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.navigation.navigationData
import fleet.frontend.navigation.toNavigationParameters
import fleet.navigation.common.api.ViewLocation

internal class EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x1(
  private val editorLayout: EditorLayoutEntity,
) : (FocusDataContext) -> Unit {
  override fun invoke(actionContext: FocusDataContext) {
    val locationFileAddress = editorLayout.editor.document.locationFileAddress
    if (locationFileAddress != null) {
      actionContext.put(FleetDataKeys.files, listOf(ContextFile(locationFileAddress, ContextFileType.File)))
    }
    actionContext.put(
      NavigationDataKeys.navigationData,
      navigationData(
        ViewLocation(
          editorViewTypeId,
          editorLayout.editor.currentLocation(),
        ).toNavigationParameters<EditorLocation>(EditorLocation.serializer()),
      ),
    )
  }
}
