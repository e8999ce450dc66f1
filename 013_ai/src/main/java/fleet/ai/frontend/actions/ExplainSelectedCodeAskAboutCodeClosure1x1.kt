/*
 * Presents the ask-about-code action. It reads the editor and window requirements from the
 * presenter scope and returns early if the selection check rejects the editor. Otherwise it
 * applies the shared AI action presentation and registers a callback that runs the action.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.aiActionPresentation
import fleet.common.document.EditorEntity
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope

import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class ExplainSelectedCodeAskAboutCodeClosure1x1(
  private val editorReq: Requirement<EditorEntity>,
  private val windowReq: Requirement<WindowEntity>,
  private val pluginScope: PluginScope,
): (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val editor = scope.getValue(editorReq)
    val window = scope.getValue(windowReq)

    // Returning here skips both the presentation and the callback, so a failed check leaves the
    // action with nothing to run.
    if (!scope.checkSelection(AiActions.AskAboutCode, editor)) {
      return
    }

    scope.aiActionPresentation()
    // The callback captures the editor and window resolved during this presentation pass, not
    // values read when it fires.
    scope.callback { askAboutCodeActionRun(pluginScope, editor, window) }
  }

}
