package fleet.frontend.filetree

import com.jetbrains.rhizomedb.takeIfExists

import fleet.frontend.filetree.fsentry.internal.FSEntry

// Name of the entry, or an empty string once the entry is gone
internal object FileWorkspaceTreeItemImplNameClosure : (FSEntry) -> CharSequence {
  /**
   * Returns an empty string instead of failing when the entry has been deleted from the database.
   */
  override fun invoke(fsEntry: FSEntry): CharSequence =
    fsEntry.takeIfExists()?.name ?: ""
}
