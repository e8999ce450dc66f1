/*
 * Wraps a flow of charset pairs and passes on only the pairs whose two values differ, so an equal
 * pair never reaches the collector.
 */
package fleet.common.document

import fleet.api.DetectedCharset

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class DocumentFileWorkersWatchWriteCharsetsInvokeSuspendInlinedFilterClosure2x1(
  private val flow: Flow<Pair<DetectedCharset, DetectedCharset>>
) : Flow<Pair<DetectedCharset, DetectedCharset>> {
  override suspend fun collect(collector: FlowCollector<Pair<DetectedCharset, DetectedCharset>>) {
    flow.collect { value ->
      val (write, lastRead) = value
      // The comparison goes through equals on DetectedCharset.
      if (write != lastRead) {
        collector.emit(value)
      }
    }
  }
}
