package fleet.ai.frontend.auth.enterprise

import fleet.api.FsEvent
import fleet.api.ProtocolPath
import kotlinx.coroutines.flow.FlowCollector

// Emits an initial rescan so the current file content is read right away.
internal suspend fun FlowCollector<FsEvent>.rescanOnStart(filePath: ProtocolPath) {
  // A rescan goes to the non-removal branch of the collector, which reads the file at this path.
  val event = FsEvent.Rescan(filePath)
  emit(event)
}
