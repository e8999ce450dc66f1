/*
 * Maps an entry to its parent while the entry still exists in the database, and a deleted entry
 * yields null.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.fsentry.internal.FSEntry

internal object WorkspaceTreeExpandCommandParentsClosure1x1 : (FSEntry) -> FSEntry? {
  override fun invoke(entry: FSEntry): FSEntry? {
    if (entry.exists()) {
      return entry.parent
    }
    return null
  }
}
