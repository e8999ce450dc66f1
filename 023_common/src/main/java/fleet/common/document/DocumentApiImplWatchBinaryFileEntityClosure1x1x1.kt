package fleet.common.document

import fleet.api.FileAddress
import fleet.api.FsEvent
import kotlinx.coroutines.flow.FlowCollector

// Starts the watch with a rescan of the file, so the entity is read once before any change is seen.
internal class DocumentApiImplWatchBinaryFileEntityClosure1x1x1(
  private val fileAddress: FileAddress,
) : suspend (FlowCollector<FsEvent>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<FsEvent>) {
    collector.emit(FsEvent.Rescan(fileAddress.path))
  }
}
