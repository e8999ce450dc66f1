package fleet.mercury.workspace.kdoctor

import fleet.api.FsEvent
import kotlinx.coroutines.flow.FlowCollector

// Emits an initial null event so the first check runs without waiting for a file system change
internal class EnvironmentChecksRequestLaunchKdoctorForEachRootClosure5x3 : suspend (FlowCollector<FsEvent?>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<FsEvent?>) {
    collector.emit(null)
  }
}
