/*
 * Handles a failed updates flow by logging the cause with the analyzer's class name, then emitting
 * NO_HIGHLIGHTS in place of the lost result.
 */
package fleet.schema.common

import kotlinx.coroutines.flow.FlowCollector

internal class SchemaCollectDataCheckersClosure3x1x2x2(
  private val analyzer: SchemaDataAnalyzer<*, *>,
) : suspend (FlowCollector<AnalysisStatus>, Throwable) -> Unit {

  override suspend fun invoke(collector: FlowCollector<AnalysisStatus>, cause: Throwable) {
    // The check skips building the message string when error logging is off.
    if (logger.isErrorEnabled) {
      logger.error(cause, "Error inside updates flow of '${analyzer::class.simpleName}'")
    }
    with(collector) {
      emitStatusSafely(SchemaAnalysisResult.NO_HIGHLIGHTS)
    }
  }

}
