/*
 * Turns a split-view location into a view, or returns null when the location has no editor
 * location or navigation yields no editor view. Otherwise it builds the split view inside a kernel
 * change. It then launches a task on the plugin scope with that split view and wraps the split
 * view in a view of the given type, paired with the editor view.
 */
package fleet.mercury.frontend.android

import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VectorDrawableSplitViewVectorDrawableViewClosure2x3(
  private val pluginScope: PluginScope,
  private val viewType: ViewTypeBuilder<VectorDrawableSplitViewLocation>,
) : suspend (CoroutineScope, VectorDrawableSplitViewLocation) -> View<VectorDrawableSplitViewLocation>? {
  override suspend fun invoke(
    coroutineScope: CoroutineScope,
    location: VectorDrawableSplitViewLocation,
  ): View<VectorDrawableSplitViewLocation>? {
    // A missing editor location ends the call with null before any navigation happens.
    val editorLocation = location.editorLocation ?: return null
    // The editor is force-opened in the last focused window; a null result stops here, so no split
    // view is created.
    val editorView = navigate(
      editorViewTypeId,
      editorLocation,
      ShowOpts(false, false, forceOpen = true, window = lastFocusedWindow())
    ) ?: return null
    // Safe cast: editor is null when the user entity is not an EditorLayoutEntity, and it is
    // passed on that way.
    val editor = editorView.userEntity as? EditorLayoutEntity

    val splitView = change(VectorDrawableSplitViewVectorDrawableViewSplitViewClosure2x3x1x1(editor, location, editorView))

    // The task gets the split view produced by the change above, so it runs only after that change
    // returns.
    pluginScope.launch(block = VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x1(splitView))

    return viewType.View(
      splitView,
      VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x2(editorView, splitView)
    )
  }
}
