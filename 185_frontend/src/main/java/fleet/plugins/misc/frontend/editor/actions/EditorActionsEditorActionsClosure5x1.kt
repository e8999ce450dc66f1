/*
 * Presenter step for an editor intent: it resolves the editor, hides the intent when any caret has
 * a selection or isProblemsViewOpen reports false, and otherwise registers a callback built from
 * the same editor requirement.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.common.document.EditorEntity
import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.editor.components.isProblemsViewOpen
import fleet.frontend.editor.multiCaret
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class EditorActionsEditorActionsClosure5x1(
  private val editorEntity: Requirement<EditorEntity>,
  private val pluginScope: PluginScope,
) : (IntentPresenterScope) -> Unit {

  override fun invoke(intentDynamic: IntentPresenterScope) {
    val editorE = intentDynamic.getValue(editorEntity)
    val anySelection = editorE.multiCaret.carets.any { it.hasSelection() }

    // Either condition alone hides the intent; for example, one of three carets holding a
    // selection is enough.
    if (anySelection || !isProblemsViewOpen(editorE)) {
      intentDynamic.hidden = true
      return
    }

    intentDynamic.intentCallback(pluginScope, EditorActionsEditorActionsClosure5x1x2(editorEntity))
  }
}
