/*
 * Wraps a flow so that collectors receive only AnalysisStatus.AnalysisFinished values, in source
 * order. Every other element, including null, is dropped. The source is collected afresh on each
 * collect call.
 */
package fleet.docker.frontend.settings

import fleet.schema.common.AnalysisStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DockerSettingsDockerPathInputModelOnInputInvokeSuspendLambdaInlinedFilterIsInstanceClosure1x2x1x1(
  private val source: Flow<Any?>,
) : Flow<Any?> {
  override suspend fun collect(collector: FlowCollector<Any?>) {
    // Passes on only finished analysis statuses
    source.collect { value ->
      if (value is AnalysisStatus.AnalysisFinished) {
        collector.emit(value)
      }
    }
  }
}
