/*
 * Wraps the flow-based watch of a binary file entity in a durable block from the RPC client.
 */
package fleet.common.document

import fleet.common.fs.BinaryFileEntity
import fleet.common.topology.Filesystem
import fleet.rpc.client.durable

internal suspend fun watchBinaryFileEntityDurable(
  fs: Filesystem,
  binaryFileEntity: BinaryFileEntity
) {
  durable {
    watchBinaryFileEntityFlow(fs, binaryFileEntity)
  }
}
