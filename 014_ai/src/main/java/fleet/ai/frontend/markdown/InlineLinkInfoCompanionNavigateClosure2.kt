/*
 * Packages a file, a commit hash string and a window into a suspendable callback. When invoked,
 * the callback goes through the generic navigate entry with the git history tab type and a
 * repository location built from those values.
 */
package fleet.ai.frontend.markdown

import fleet.api.FileAddress
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.git.frontend.GitHistoryTabLocation
import fleet.git.frontend.gitHistoryTabTypeId
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import kotlinx.coroutines.CoroutineScope

// Opens the git history tab for [file] positioned at [commit]; the commit title is its short hash
internal class InlineLinkInfoCompanionNavigateClosure2(
  private val file: FileAddress,
  private val commit: String,
  private val windowEntity: WindowEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The tab is shown on the side and takes focus. commit.take(8) keeps only the first eight
    // characters, so a 40-character hash gets an 8-character title, and a shorter string is used
    // whole.
    navigate(
      gitHistoryTabTypeId,
      GitHistoryTabLocation.Repository(
        fileAddress = file,
        currentRef = GitRef.Commit(commitId = Oid(commit), commitTitle = commit.take(8))
      ),
      ShowOpts(
        showOnTheSide = true,
        focus = true,
        windowEntity = windowEntity,
      ),
    )
  }
}
