package fleet.git.frontend

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

/**
 * Builds the presenter for the HEAD-diff action: it offers a callback only when the editor's
 * document has exactly one HEAD diff and that diff has content.
 */
internal class GitActionsRegisterGitActionsClosure19x1(val editor: Requirement<EditorEntity>, val pluginScope: PluginScope) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    val documentEntity = presenterScope.getValue(editor).document
    // more than one HEAD diff for the same document is an error
    val gitDocumentDiff = lookupDocumentDiff(documentEntity, DiffType.HEAD).singleOrNullOrThrow()

    val diff = gitDocumentDiff?.headDiff ?: return
    // only offer the callback for non-empty diffs
    if (diff.diff?.isEmpty() != false) return

    presenterScope.callback {
      coroutineScope.launch(block = GitActionsRegisterGitActionsClosure19x1x1x1(this@callback, editor, pluginScope, diff))
    }
  }
}
