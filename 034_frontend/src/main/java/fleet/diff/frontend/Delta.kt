package fleet.diff.frontend

import fleet.api.FileAddress
import fleet.frontend.VcsStatus

/** One changed file shown in a deltas view: its old and new address and its change status. */
interface Delta {
  val oldPath: FileAddress?
  val newPath: FileAddress?
  val vcsStatus: VcsStatus

  /** Where to open the working copy for this delta; null when there is nothing to open. */
  suspend fun defaultNavigateLocation(): DeltaLocation?
}

/** The address the change is shown under: the new one, or the old one for a removed file. */
val Delta.path: FileAddress get() = newPath ?: requireNotNull(oldPath) { "a delta has at least one address" }
