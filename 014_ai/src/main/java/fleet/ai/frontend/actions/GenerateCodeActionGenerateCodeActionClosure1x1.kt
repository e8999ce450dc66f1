/*
 * Presents the generate-code action for the primary caret's selection. It marks read-only
 * documents in the name and stops, and stops too when the user is not logged in to AI. Otherwise
 * it applies the AI presentation and registers a callback with the editor, selection and rewrite
 * flag.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.prompts.actionModelId
import andel.text.isNotEmpty
import fleet.ai.frontend.AiActions
import fleet.ai.frontend.aiActionPresentation
import fleet.common.ai.aiIsLoggedIn
import fleet.common.document.EditorEntity
import fleet.frontend.editor.getMultiCaret
import fleet.kernel.plugins.PluginScope
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class GenerateCodeActionGenerateCodeActionClosure1x1(private val editorReq: Requirement<EditorEntity>, private val pluginScope: PluginScope) :
  (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    val editor = presenterScope.getValue(editorReq)
    val selection = editor.getMultiCaret().primaryCaret.selection
    // A rewrite needs a non-empty selection that isTooLongApprox does not reject for the action
    // model.
    val isRewrite = selection.isNotEmpty() && !isTooLongApprox(selection, actionModelId)

    if (isRewrite) {
      presenterScope.name = AiActions.GenerateCode.name
    }
    // This check runs after the rename, so a read-only rewrite shows the GenerateCode name plus
    // the suffix.
    if (!editor.document.writable) {
      presenterScope.name = presenterScope.name + " (Read only)"
      return
    }
    if (!aiIsLoggedIn()) {
      return
    }
    aiActionPresentation(presenterScope)
    presenterScope.callback(
      GenerateCodeActionGenerateCodeActionClosure1x1x1(pluginScope, editor, selection, isRewrite)
    )
  }
}
