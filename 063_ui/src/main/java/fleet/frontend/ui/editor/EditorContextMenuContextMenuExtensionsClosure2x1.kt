/*
 * Stateless singleton of composable function type that passes an editor context menu entity to the
 * given context's contextMenu.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

internal object EditorContextMenuContextMenuExtensionsClosure2x1 : @Composable (ElnoviaContext, EditorContextMenu) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, menuEntity: EditorContextMenu) {
    context.contextMenu(menuEntity)
  }
}
