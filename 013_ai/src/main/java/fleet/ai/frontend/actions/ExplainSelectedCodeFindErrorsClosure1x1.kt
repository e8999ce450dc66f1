/*
 * Presents the find-errors action. It resolves the editor and window requirements, and if the
 * selection check for FindErrors fails it returns without presenting anything. Otherwise it
 * applies the shared AI action presentation and registers a callback that runs
 * findErrorsActionRun.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.aiActionPresentation
import fleet.common.document.EditorEntity
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope

import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class ExplainSelectedCodeFindErrorsClosure1x1(
  private val editorReq: Requirement<EditorEntity>,
  private val windowReq: Requirement<WindowEntity>,
  private val pluginScope: PluginScope
): (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val editor = scope.getValue(editorReq)
    val window = scope.getValue(windowReq)

    // An early return here means neither the presentation nor the callback is set for this pass.
    if (!scope.checkSelection(AiActions.FindErrors, editor)) {
      return
    }

    scope.aiActionPresentation()
    // The callback closes over the editor and window resolved in this invocation.
    scope.callback { findErrorsActionRun(pluginScope, editor, window) }
  }
}
