/*
 * Composable that renders the auto-import widget for the given editor by delegating to
 * autoImportWidget on the context.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.runtime.Composable

import fleet.common.document.EditorEntity

import elnovia.ElnoviaContext

object SmartModePluginLoadClosure7 : @Composable (ElnoviaContext, EditorEntity) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, editor: EditorEntity) {
    context.autoImportWidget(editor)
  }
}
