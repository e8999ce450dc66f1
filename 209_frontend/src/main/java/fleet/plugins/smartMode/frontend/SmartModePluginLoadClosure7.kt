package fleet.plugins.smartMode.frontend

import fleet.common.document.EditorEntity

import elnovia.ElnoviaContext

/**
 * Draws the auto-import widget for the given editor.
 */
object SmartModePluginLoadClosure7 : (ElnoviaContext, EditorEntity) -> Unit {
  override fun invoke(context: ElnoviaContext, editor: EditorEntity) {
    context.autoImportWidget(editor)
  }
}
