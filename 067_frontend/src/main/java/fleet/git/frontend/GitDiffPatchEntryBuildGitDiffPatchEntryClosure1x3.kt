/*
 * Suspend function object that builds the diff entry for one changed file. It chooses the amend or
 * HEAD diff pair type from the commit settings, then passes the file path, change status and
 * parent entities on.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import kotlinx.coroutines.CoroutineScope

internal class GitDiffPatchEntryBuildGitDiffPatchEntryClosure1x3(
  private val settings: CommitSettings,
  private val path: FileAddress,
  private val delta: GitDelta,
  private val parents: List<Entity>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Amending compares against the amended commit, otherwise against HEAD
    if (settings.amend) {
      createDiff<AmendDiffPair>(path, delta.status, parents)
    }
    else {
      createDiff<HeadDiffPair>(path, delta.status, parents)
    }
  }
}
