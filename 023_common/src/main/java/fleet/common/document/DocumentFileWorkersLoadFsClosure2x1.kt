/*
 * Supplier that looks up the filesystem for the file address's host id; the result may be null.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.common.topology.Filesystem

internal class DocumentFileWorkersLoadFsClosure2x1(private val fileAddress: FileAddress) : () -> Filesystem? {
  override fun invoke(): Filesystem? {
    return Filesystem.lookup(fileAddress.hostId)
  }
}
