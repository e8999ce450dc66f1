/*
 * Within durable, watches the path of the entity's file address on the filesystem, runs a start
 * action built from that address, and collects events with a handler given the filesystem, address
 * and entity.
 */
package fleet.common.document

import fleet.api.watch
import fleet.common.fs.BinaryFileEntity
import fleet.common.topology.Filesystem
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.onStart

// Watches the entity's file inside a durable block
internal class DocumentApiImplWatchBinaryFileEntityClosure(
  private val fs: Filesystem,
  private val binaryFileEntity: BinaryFileEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    durable {
      // Read within the durable block, so every execution of the block reads the address anew.
      val fileAddress = binaryFileEntity.fileAddress
      fs.watch.watch(fileAddress.path).onStart(
        DocumentApiImplWatchBinaryFileEntityClosure1x1x1(fileAddress)
      ).collect(
        DocumentApiImplWatchBinaryFileEntityClosure1x1x2(
          fs,
          fileAddress,
          binaryFileEntity,
        )
      )
    }
  }
}
