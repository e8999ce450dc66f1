/*
 * Emits a single NO_HIGHLIGHTS status to whatever collector it is given; it holds no state.
 */
package fleet.schema.common

import kotlinx.coroutines.flow.FlowCollector

internal class SchemaCollectDataCheckersClosure3x1x2x3 : suspend (FlowCollector<AnalysisStatus>) -> Unit {

  override suspend fun invoke(collector: FlowCollector<AnalysisStatus>) {
    with(collector) {
      emitStatusSafely(SchemaAnalysisResult.NO_HIGHLIGHTS)
    }
  }

}
