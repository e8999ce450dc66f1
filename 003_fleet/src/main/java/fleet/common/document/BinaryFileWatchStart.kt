package fleet.common.document

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.common.fs.BinaryFileEntity
import fleet.common.topology.Filesystem
import kotlinx.coroutines.flow.FlowCollector

/** Starts a binary file watch with a rescan, so hash and size are read once before any change. */
internal suspend fun FlowCollector<FsEvent>.onStartWatch(address: FileAddress) {
  emit(FsEvent.Rescan(address.path))
}

internal fun watchCollector(fs: Filesystem, address: FileAddress, binaryFileEntity: BinaryFileEntity): BinaryFileWatchCollector =
  BinaryFileWatchCollector(fs, address, binaryFileEntity)
