package fleet.workspace.run.api.test

import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.FlowCollector

internal class AbstractTestOutputProcessorDefaultImplsClosure2x1x2 : suspend (FlowCollector<Blob?>, Throwable?) -> Unit {
  /**
   * Runs on completion whether or not a cause is given, so the stream always ends with null.
   */
  override suspend fun invoke(collector: FlowCollector<Blob?>, cause: Throwable?) {
    // null marks the end of the blob stream
    collector.emit(null)
  }
}
