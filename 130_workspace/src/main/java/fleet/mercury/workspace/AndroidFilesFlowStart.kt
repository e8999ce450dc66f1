package fleet.mercury.workspace

import fleet.api.FsEvent
import kotlinx.coroutines.flow.FlowCollector

internal class AndroidFilesFlowStart {
  // Emits an initial value so downstream reacts once before any file event arrives.
  suspend operator fun invoke(collector: FlowCollector<FsEvent?>) {
    // Null stands for "no event yet", so consumers must accept nullable values.
    collector.emit(null)
  }
}
