package fleet.frontend.ui.editor

import fleet.common.document.documentFileEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.NavigationLocation
import fleet.frontend.navigation.lookupDocument
import fleet.frontend.navigation.navigateInEditor

/**
 * Turns a location into navigation within this layout, or null when it points elsewhere.
 */
internal class EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x4(
  private val editorLayout: EditorLayoutEntity,
) : (EditorLocation) -> Navigation? {
  override fun invoke(location: EditorLocation): Navigation? {
    val f = location.location
    // Only locations inside this layout's document are handled here; a document location is resolved
    // as its opening does (its document, or the one now open for its fallback file once that is gone)
    val sameDoc = when (f) {
      is NavigationLocation.File ->
        editorLayout.document.documentFileEntity?.fileAddress == f.fileAddress
      is NavigationLocation.Document ->
        f.lookupDocument() == editorLayout.document
    }
    // The Navigation is lazy; navigateInEditor runs only when it is invoked.
    return if (sameDoc) Navigation { navigateInEditor(editorLayout, location) } else null
  }
}
