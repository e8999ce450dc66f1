package fleet.frontend.ui.editor

import elnovia.ClosureContext
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.kernel.plugins.PluginScope

internal fun focusBindingOnKey(pluginScope: PluginScope, editor: EditorEntity): ClosureContext.(EditorLayoutFocusPlace?) -> Unit {
  val onPlace = EditorEntityViewEditorEntityViewFocusBindingClosure1x2(pluginScope, editor)
  return { place -> if (place != null) onPlace(this, place) }
}
