/*
 * Presents the generate-documentation action for an editor. It hides the action when
 * isGenerateDocumentationActionApplicable rejects the editor, and stops after adding a read-only
 * suffix to the name of a non-writable document. With no AI login it does nothing more; otherwise
 * it applies the AI presentation and registers the callback.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.aiActionPresentation
import fleet.common.ai.aiIsLoggedIn
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class GenerateDocumentationActionGenerateDocumentationActionClosure1x1(
  private val editorReq: Requirement<EditorEntity>,
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    val editor = presenterScope.getValue(editorReq)
    if (!isGenerateDocumentationActionApplicable(editor)) {
      presenterScope.hidden = true
      return
    }
    if (!editor.document.writable) {
      presenterScope.name = presenterScope.name + " (Read only)"
      return
    }
    if (!aiIsLoggedIn()) {
      return
    }
    aiActionPresentation(presenterScope)
    presenterScope.callback(GenerateDocumentationActionGenerateDocumentationActionClosure1x1x1(pluginScope, editor))
  }
}
