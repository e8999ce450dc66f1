package fleet.git.frontend

import fleet.api.FileAddress
import fleet.diff.frontend.DeltaLocation
import fleet.diff.frontend.DeltaLocation.WorkingCopy
import fleet.diff.frontend.path
import fleet.frontend.VcsStatus
import fleet.git.frontend.DiffType.AMEND
import fleet.git.protocol.GitFileStatus
import fleet.kernel.waitForNotNull

private data class GitAmendDelta(
  override val newPath: FileAddress?,
  override val oldPath: FileAddress?,
  override val status: GitFileStatus,
  override val repository: RepositoryEntity
) : GitDelta {
  override suspend fun defaultNavigateLocation(): DeltaLocation? {
    // The amend diff is requested first so the wait below has a pair to see; the wait ends once it
    // is loaded.
    createDiff(path, status, emptyList(), AMEND)
    val pair = waitForNotNull { lookupDiffPair(path, AMEND)?.takeIf { it.isLoaded } }
    // Null when the diff has no head part or no right start offset.
    return pair.diff?.headDiff?.diff?.rightStartOffset?.let {
      WorkingCopy(it)
    }
  }
}
