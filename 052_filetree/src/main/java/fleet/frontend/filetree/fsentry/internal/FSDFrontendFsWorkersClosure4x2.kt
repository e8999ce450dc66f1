/*
 * Reifies the file-tree entry at an external library root's path on its filesystem, then records
 * an FSExternalLibraryRoot entity linking the library root to that entry.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.exists
import fleet.common.backend.ExternalLibraryRootEntity
import fleet.common.topology.Filesystem
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class FSDFrontendFsWorkersClosure4x2 :
  suspend (CoroutineScope, Pair<Filesystem, ExternalLibraryRootEntity>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, pair: Pair<Filesystem, ExternalLibraryRootEntity>) {
    val (fs, root) = pair
    val path = root.fileAddress.path
    // Nothing is recorded when the path cannot be reified into an entry.
    val fsEntry: FSEntry = reifyFsEntry(fs, path, false)
                             ?: return

    change {
      // the entry may have been removed while it was being reified
      if (fsEntry.exists()) {
        // The new entity stores both the library root and its file-tree entry as attributes.
        new(FSExternalLibraryRoot) {
          it[FSExternalLibraryRoot.sharedLibraryRootAttr] = root
          it[FSExternalLibraryRoot.fsEntryAttr] = fsEntry
        }
      }
    }
  }
}
