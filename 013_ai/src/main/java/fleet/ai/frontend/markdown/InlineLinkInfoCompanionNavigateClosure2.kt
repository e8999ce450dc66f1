/*
 * A suspendable closure, meant to run as a coroutine block, that keeps a worktree file, a commit
 * string and an action context, and makes one navigate call to the git history view when invoked.
 */
package fleet.ai.frontend.markdown

import fleet.api.FileAddress
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.git.frontend.GitHistoryTabLocation
import fleet.git.frontend.gitHistoryTabTypeId
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext

// Opens the git history tab for the file, positioned at the given commit (shown by its short hash).
internal class InlineLinkInfoCompanionNavigateClosure2(
  private val file: FileAddress,
  private val commit : String,
  private val actionContext: ActionContext,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument is unused; the call depends only on the three constructor values.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    // The whole commit string becomes the Oid and take(8) gives its label: a 40-character hash
    // shows its first 8 characters, while a string of 8 or fewer is shown whole. The tab is
    // focused, opened as new, and placed in the window taken from the action context.
    navigate(
      viewType = gitHistoryTabTypeId,
      location = GitHistoryTabLocation.Repository(
        worktree = file,
        commitFilter = commit.let { GitRef.Commit(Oid(it), it.take(8)) }
      ),
      showOpts = ShowOpts(
        requestFocus = true,
        newTab = true,
        window = getWindowEntity(actionContext)
      ),
    )
  }
}
