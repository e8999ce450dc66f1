/*
 * Shows an editor intent only while the editor is busy and hides it otherwise.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.common.document.EditorEntity
import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.editor.cancelSagas
import fleet.frontend.editor.isBusy
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class EditorActionsEditorActionsClosure6x1(
  private val editorEntity: Requirement<EditorEntity>,
  private val pluginScope: PluginScope,
) : (IntentPresenterScope) -> Unit {
  override fun invoke(intentDynamic: IntentPresenterScope) {
    val editorE = intentDynamic.getValue(editorEntity)
    if (!editorE.isBusy) {
      intentDynamic.hidden = true
      return
    }
    // The callback cancels sagas on the editor resolved at presentation time, captured here rather
    // than resolved again when the callback runs.
    intentDynamic.intentCallback(pluginScope) {
      editorE.cancelSagas()
    }
  }
}
