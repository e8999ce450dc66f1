/*
 * Pairs an external library root with the filesystem of the host named in its file address, ready
 * for the worker that records it.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.common.backend.ExternalLibraryRootEntity
import fleet.common.topology.Filesystem

internal object FSDFrontendFsWorkersClosure4x1 : (ExternalLibraryRootEntity) -> Pair<Filesystem, ExternalLibraryRootEntity>? {
  override fun invoke(root: ExternalLibraryRootEntity): Pair<Filesystem, ExternalLibraryRootEntity>? {
    // Yields null, dropping this root, when no filesystem is found for that host id.
    return Filesystem.lookup(root.fileAddress.hostId)?.let { it to root }
  }
}
