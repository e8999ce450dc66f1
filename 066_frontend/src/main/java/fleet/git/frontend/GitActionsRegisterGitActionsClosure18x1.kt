/*
 * Presents a "next change" action for the required editor. It looks up the HEAD diff of the
 * editor's document and registers a callback only when that diff holds at least one change. The
 * callback launches a coroutine that moves to the next change using the plugin scope.
 */
package fleet.git.frontend

import fleet.common.document.EditorEntity
import fleet.diff.frontend.selectNextChange
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure18x1(
  private val editor: Requirement<EditorEntity>,
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val document = scope.getValue(editor).document
    val headDiff = lookupDocumentDiff(document, DiffType.HEAD).singleOrNullOrThrow()?.headDiff

    val actualDiff = headDiff?.diff
    // If the diff is missing or empty, no callback is set, so the action has nothing to run.
    if (headDiff != null && actualDiff != null && !actualDiff.isEmpty()) {
      scope.callback {
        coroutineScope.launch {
          withEntities(getValue(editor)) {
            // The editor is resolved again inside the coroutine. The final argument here is true,
            // while GitActionsRegisterGitActionsClosure19x1x1x1 passes false.
            selectNextChange(pluginScope, headDiff, getValue(editor), true)
          }
        }
      }
    }
  }
}
