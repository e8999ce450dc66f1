/*
 * Creates or updates the entry for one file's info under a directory within a database change,
 * returning that entry.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileInfo
import fleet.common.topology.Filesystem

internal class FSDReifyFsEntryClosure2x4x2x2x1(
  private val fs: Filesystem,
  private val childInfo: FileInfo,
  private val fsDirectory: FSDirectory,
) : (ChangeScope) -> FSEntry {
  override fun invoke(scope: ChangeScope): FSEntry {
    return scope.createOrUpdateChild(fs, childInfo, fsDirectory)
  }
}
