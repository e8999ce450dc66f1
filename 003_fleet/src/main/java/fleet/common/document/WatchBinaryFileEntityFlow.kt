/*
 * Subscribes to watch events for a binary file entity's path and hands each event to a collector.
 */
package fleet.common.document

import fleet.api.watch
import fleet.common.fs.BinaryFileEntity
import fleet.common.topology.Filesystem
import kotlinx.coroutines.flow.onStart

internal suspend fun watchBinaryFileEntityFlow(fs: Filesystem, binaryFileEntity: BinaryFileEntity) {
  val address = binaryFileEntity.fileAddress
  val filesystem = fs.watch.watch(address.path)
  // The start hook runs once collection begins, before any event reaches the collector.
  filesystem.onStart {
    onStartWatch(address)
  }.collect(watchCollector(fs, address, binaryFileEntity))
}
