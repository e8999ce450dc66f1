/*
 * Supplies the filesystem of the file's host, looked up by the address's host id; the result may
 * be null.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.common.topology.Filesystem

internal class AndroidProjectRootConfiguratorWatchFilesForAndroidAndroidFileFlowsClosure1x1(
  val address: FileAddress,
) : () -> Filesystem? {
  override fun invoke(): Filesystem? =
    Filesystem.lookup(address.hostId)
}
