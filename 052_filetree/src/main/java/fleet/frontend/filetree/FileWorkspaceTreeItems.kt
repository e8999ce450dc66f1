package fleet.frontend.filetree

import fleet.api.FileAddress
import fleet.frontend.filetree.fsentry.internal.FSEntry

/**
 * A files tree row for a file system entry. With folders combined, one row stands for a chain of
 * single-child folders: [entry] is the first of them and [deepestEntry] the last.
 */
interface FileWorkspaceTreeItem : WorkspaceTreeItem {
  val entry: FSEntry?
  val deepestEntry: FSEntry?

  /** The entries the row stands for, from [entry] down to [deepestEntry]. */
  fun combinedEntries(): List<FSEntry>

  /** The address of [deepestEntry]; null once the entry is gone. */
  fun fileAddress(): FileAddress?
}
