/*
 * Builds the EditorModel for a note input's editor from the plugin scope, passing false as the
 * second argument.
 */
package fleet.frontend.debug

import fleet.frontend.ui.editor.editorModel
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorModel

internal class DebugNotebookInputEditorModelClosure3x1x4x2x1x1(
  private val input: NoteInputModel,
  private val pluginScope: PluginScope
) : (ElnoviaContext) -> EditorModel {

  /**
   * Ignores its context argument.
   */
  override fun invoke(thisMemo: ElnoviaContext): EditorModel = input.editor.editorModel(pluginScope, false)
}
