/*
 * Holds an id and a node with their schema, plus a factory for a flow of analysis status.
 */
package fleet.schema.common

import kotlinx.coroutines.flow.Flow

data class SchemaDataChecker<T>(
  val id: Long,
  val node: T,
  private val schema: Schema,
  private val statusFlow: suspend () -> Flow<AnalysisStatus>,
) {
  /**
   * The stored factory runs again on every call.
   */
  suspend fun analysisStatusFlow(): Flow<AnalysisStatus> = statusFlow()
}
