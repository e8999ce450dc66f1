package fleet.git.frontend

import fleet.api.FileAddress
import fleet.diff.frontend.DeltaLocation
import fleet.git.protocol.GitFileStatus
import fleet.kernel.plugins.PluginScope
import java.util.concurrent.atomic.AtomicLong

/** One file changed by a commit or range, as listed in a revision diff tab. */
class GitCommitDelta internal constructor(
  val scope: PluginScope,
  override val repository: RepositoryEntity,
  val parentChanges: GitRevisionChanges,
  delta: GitDiffDelta,
  val target: GitDiffTarget,
) : GitDelta {
  /** Distinct for every delta made in this process; names the diff editors made for it. */
  val id: Long = nextId.incrementAndGet()
  override val status: GitFileStatus = delta.status
  override val oldPath: FileAddress? = delta.oldPath
  override val newPath: FileAddress? = delta.newPath

  /** A removed file has nothing to open; any other opens at the start of the file. */
  override suspend fun defaultNavigateLocation(): DeltaLocation? =
    newPath?.let { DeltaLocation.WorkingCopy(0) }

  override fun toString(): String = "GitCommitDelta($id, $status, $oldPath -> $newPath)"

  private companion object {
    val nextId = AtomicLong()
  }
}
