package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.fsentry.internal.FSEntry

/**
 * Forward navigation skips the entries that no longer exist.
 */
internal object ForwardUntilFilter : (FSEntry) -> Boolean {
  override fun invoke(entry: FSEntry): Boolean = entry.exists()
}
