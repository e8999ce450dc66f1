package fleet.schema.common

import fleet.api.FileAddress
import kotlinx.coroutines.flow.Flow

interface DependantSchemaDataAnalyzer<Value, Node, Knowledge> : SchemaDataAnalyzer<Value, Node> {
  // This can be caching result, since we know what dependencies it has
  suspend fun updatesFlow(value: Value, node: Node, fileAddress: FileAddress?): Flow<Knowledge>

  /**
   * Receives the latest knowledge emitted by updatesFlow; a null result means there is nothing to
   * report.
   */
  suspend fun getActualResult(value: Value, node: Node, known: Knowledge, fileAddress: FileAddress?): SchemaAnalysisResult?
}
