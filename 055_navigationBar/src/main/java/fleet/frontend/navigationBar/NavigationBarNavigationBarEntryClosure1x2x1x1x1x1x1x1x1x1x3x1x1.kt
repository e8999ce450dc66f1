/*
 * Resolves the segment's file address to an FSEntry in a suspend call. It finds the filesystem by
 * host id and reifies the address path as a directory entry.
 */
package fleet.frontend.navigationBar

import fleet.api.FileAddress
import fleet.common.topology.Filesystem
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.reifyFsEntry
import elnovia.ui.core.OffshoreContext

internal class NavigationBarNavigationBarEntryClosure1x2x1x1x1x1x1x1x1x1x3x1x1(
  private val fileAddrAtIndex: FileAddress
) : suspend (OffshoreContext) -> FSEntry? {
  override suspend fun invoke(ctx: OffshoreContext): FSEntry? {
    // An unknown host id gives null, not an exception.
    val filesystem = Filesystem.lookup(fileAddrAtIndex.hostId) ?: return null
    // isDir is always true, whatever the path names.
    val root = filesystem.reifyFsEntry(path = fileAddrAtIndex.path, isDir = true)
    return root
  }
}
