package fleet.schema.common

import fleet.api.FileAddress

/** An analyzer whose result depends only on the value, its node and the file. */
interface IndependentSchemaDataAnalyzer<Value, Node> : SchemaDataAnalyzer<Value, Node> {
  suspend fun analyze(value: Value, node: Node, fileAddress: FileAddress?): SchemaAnalysisResult
}
