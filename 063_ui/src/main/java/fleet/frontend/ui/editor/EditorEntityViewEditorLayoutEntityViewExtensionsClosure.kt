/*
 * Sets up a view type for editor locations by registering a history-replacement rule and a
 * recent-navigation key. It then returns an Open handler that resolves each location to an editor
 * layout and builds a view for it.
 */
package fleet.frontend.ui.editor

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.openEditorLayout

object EditorEntityViewEditorLayoutEntityViewExtensionsClosure : (ViewTypeBuilder<EditorLocation>) -> Open<EditorLocation> {
  override fun invoke(viewType: ViewTypeBuilder<EditorLocation>): Open<EditorLocation> {
    viewType.shouldReplaceHistoryEntry(EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x1)
    viewType.recentNavigationKey(EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x2)
    // The handler yields null when openEditorLayout finds no layout for the location, so no view
    // is built.
    return viewType.Open { location ->
      val editorLayout = openEditorLayout(location) ?: return@Open null
      val content = EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1(editorLayout, location)
      // The view is keyed by the resolved layout entity, and its content builder is made from that
      // layout and the location.
      viewType.View(
        entity = editorLayout,
        builder = content,
      )
    }
  }
}
