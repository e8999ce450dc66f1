/*
 * Resolves the Filesystem for the host that owns the file address. The result may be null.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.common.topology.Filesystem

internal class DocumentApiImplOpenBinaryFileFsClosure3x1(private val fileAddress: FileAddress) : () -> Filesystem? {
  override fun invoke(): Filesystem? {
    return Filesystem.lookup(fileAddress.hostId)
  }
}
