/*
 * Presents the Git blame toggle: reads an optional blameable editor and an optional plain editor
 * from the scope, then registers a callback that toggles blame for whichever one applies.
 */
package fleet.git.frontend

import fleet.common.document.EditorEntity
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.getLocation
import fleet.frontend.actions.IntentPresenterScope
import fleet.kernel.plugins.ContributionScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure1x1(
  private val blameableEditorRequirement: Requirement<GitBlameableEditor?>,
  private val editorRequirement: Requirement<EditorEntity?>,
  private val contributionScope: ContributionScope,
) : (IntentPresenterScope) -> Unit {
  override fun invoke(presenterScope: IntentPresenterScope) {
    val blameableEditor = presenterScope.getValue(blameableEditorRequirement)
    val editor = presenterScope.getValue(editorRequirement)
    // The blameable editor wins when both are present; when neither is present, no callback is
    // registered.
    when {
      blameableEditor != null -> {
        // If the document has no location, nothing is registered.
        val location = blameableEditor.editor.document.getLocation() ?: return
        presenterScope.intentCallback(contributionScope.contributorScope) {
          toggleGitBlame(this, blameableEditor.editor, blameableEditor.repository, location.fileAddress, blameableEditor.commit)
        }
      }
      editor != null -> {
        // A plain editor outside any repository registers nothing; its toggle passes no commit,
        // while the blameable path passes its own.
        val repository = editor.document.getRepository() ?: return
        presenterScope.intentCallback(contributionScope.contributorScope) {
          // The file address is read only when the callback runs and is asserted non-null there.
          val fileAddress = editor.document.getDocumentFileEntity()!!.fileAddress
          toggleGitBlame(this, editor, repository, fileAddress, null)
        }
      }
    }
  }
}
