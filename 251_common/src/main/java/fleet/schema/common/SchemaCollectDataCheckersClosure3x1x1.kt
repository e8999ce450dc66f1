/*
 * Wraps a single independent checker run as a suspend function that returns a cold flow, reporting
 * the checker's status under the analyzer's class.
 */
package fleet.schema.common

import fleet.api.FileAddress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class SchemaCollectDataCheckersClosure3x1x1(
  private val analyzer: SchemaDataAnalyzer<*, *>,
  private val checker: SchemaDataAnalyzer<*, *>,
  private val value: Any,
  private val node: Any,
  private val fileAddress: FileAddress,
) : suspend () -> Flow<AnalysisStatus> {
  override suspend fun invoke(): Flow<AnalysisStatus> {
    return flow {

      // Nothing runs until the flow is collected, and each collection runs the analysis again.
      emitStatusSafely(analyzer::class) {
        (checker as IndependentSchemaDataAnalyzer<Any, Any>).analyze(value, node, fileAddress)
      }

    }

  }

}
