/*
 * Turns a directory into its filesystem, protocol path and the directory itself, or null when its
 * host has no filesystem.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.api.ProtocolPath
import fleet.common.topology.Filesystem

internal object FSDFrontendFsWorkersClosure2x2 : (FSDirectory) -> Triple<Filesystem, ProtocolPath, FSDirectory>? {
  override fun invoke(dir: FSDirectory): Triple<Filesystem, ProtocolPath, FSDirectory>? {
    val dirAddress = dir.fileAddress()
    // A failed lookup yields null instead of throwing, so a directory whose host id is unknown
    // simply produces no triple.
    val fs = Filesystem.lookup(dirAddress.hostId) ?: return null
    return Triple(fs, dirAddress.path, dir)
  }
}
