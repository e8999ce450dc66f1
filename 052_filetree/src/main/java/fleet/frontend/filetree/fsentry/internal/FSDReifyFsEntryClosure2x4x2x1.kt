/*
 * Inside a database change, stores a directory's fetch result, reconciles its children against the
 * fetched listing and returns the child named by the target path's last segment.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.api.FileInfo
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.common.topology.Filesystem
import kotlinx.collections.immutable.PersistentMap

internal class FSDReifyFsEntryClosure2x4x2x1(
  private val fsDirectory: FSDirectory,
  private val fetchResult: RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError>,
  private val fs: Filesystem,
  private val parent: ProtocolPath,
  private val hostId: HostId,
  private val path: ProtocolPath,
) : (ChangeScope) -> FSEntry? {
  override fun invoke(scope: ChangeScope): FSEntry? {
    fsDirectory.fetchResult = fetchResult
    // A failed fetch is still stored on the directory, but children are left untouched and null is
    // returned.
    val fetch = fetchResult.orNull
               ?: return null

    // File-tree settings are looked up for the parent's address on this host and passed to
    // reconciliation.
    scope.reconcileChildren(fs, fsDirectory, parent, FileAddress(hostId, parent).fileTreeSettings(), fetch)

    // The lookup runs after reconciliation, so a child just added from the fetch can be found.
    return fsDirectory.childByName(path.name)
  }
}
