/*
 * Presents the explain-selected-code action. It resolves the editor and window requirements from
 * the presenter scope and stops if the selection check fails for ExplainSelectedCode. Otherwise it
 * applies the common AI action presentation and registers a callback that runs the explain action
 * with the plugin scope.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.aiActionPresentation
import fleet.common.document.EditorEntity
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope

import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class ExplainSelectedCodeExplainSelectedCodeClosure1x1(
  private val editorReq: Requirement<EditorEntity>,
  private val windowReq: Requirement<WindowEntity>,
  private val pluginScope: PluginScope
): (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val editor = scope.getValue(editorReq)
    val window = scope.getValue(windowReq)

    // Failing the check returns before presentation and callback, so nothing is registered for
    // this pass.
    if (!scope.checkSelection(AiActions.ExplainSelectedCode, editor)) {
      return
    }

    scope.aiActionPresentation()
    // The editor and window captured here are the values resolved above, not values re-read later.
    scope.callback { explainSelectedCodeActionRun(pluginScope, editor, window) }
  }
}
