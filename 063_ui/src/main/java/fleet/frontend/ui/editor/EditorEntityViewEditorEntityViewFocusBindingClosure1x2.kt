/*
 * Turns a focus-binding callback into an asynchronous change: each call hands the captured editor
 * and the focused layout place to a new closure queued through the plugin scope.
 */
package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.kernel.plugins.PluginScope
import elnovia.ClosureContext

internal class EditorEntityViewEditorEntityViewFocusBindingClosure1x2(
  private val pluginScope: PluginScope,
  private val editor: EditorEntity,
) : (ClosureContext, EditorLayoutFocusPlace) -> Unit {
  /**
   * The focusBinding context is ignored; only place travels onward.
   */
  override fun invoke(focusBinding: ClosureContext, place: EditorLayoutFocusPlace) {
    pluginScope.changeAsync(EditorEntityViewEditorEntityViewFocusBindingClosure1x2x1(editor, place))
  }
}
