package fleet.frontend.ui.editor

import fleet.frontend.editor.components.toEditorPopup
import fleet.kernel.plugins.PluginScope

import elnovia.ui.components.editor.EditorPopup

/**
 * Turns a context menu entity into the editor popup that shows the menu; a click outside the menu
 * closes it.
 */
internal object EditorContextMenuContextMenuExtensionsClosure2 : (PluginScope, EditorContextMenu) -> EditorPopup {
  override fun invoke(pluginScope: PluginScope, menuEntity: EditorContextMenu): EditorPopup =
    menuEntity.toEditorPopup(
      pluginScope = pluginScope,
      triggerCloseOnOutsideClick = true,
      renderFn = EditorContextMenuContextMenuExtensionsClosure2x1,
    )
}
