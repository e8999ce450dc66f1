/*
 * Turns each value of a flow of T into an analysis status. Each value goes to the dependant
 * checker's getActualResult as known, along with value, node and fileAddress.
 */
package fleet.schema.common

import fleet.api.FileAddress
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

class StatusTransformCollector<T>(
  private val collector: FlowCollector<AnalysisStatus>,
  private val analyzer: SchemaDataAnalyzer<*, *>,
  private val checker: SchemaDataAnalyzer<*, *>,
  private val value: Any,
  private val node: Any,
  private val fileAddress: FileAddress
) : FlowCollector<T> {

  override suspend fun emit(known: T) {
    // Yields before each analysis so cancellation is seen and other coroutines can run between
    // values.
    yield()
    with(collector) {
      emitStatusSafely(analyzer::class) {
        (checker as DependantSchemaDataAnalyzer<Any, Any, Any?>).getActualResult(value, node, known, fileAddress) ?: SchemaAnalysisResult.NO_HIGHLIGHTS
      }
    }
  }

}
