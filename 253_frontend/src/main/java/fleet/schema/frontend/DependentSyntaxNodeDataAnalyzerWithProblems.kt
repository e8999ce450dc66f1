/*
 * Turns the problem known for a syntax node into an analysis result. A missing problem gives no
 * highlights, and a present one gives a single highlight over the node.
 */
package fleet.schema.frontend

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.DependantSchemaDataAnalyzer
import fleet.schema.common.Schema
import fleet.schema.common.SchemaAnalysisResult

interface DependentSyntaxNodeDataAnalyzerWithProblems<V> : DependantSchemaDataAnalyzer<V, SyntaxNode, Schema.Problem?> {
  /**
   * The bounds are pulled in by one on each side. For example, a node spanning 10..20 passes 11
   * and 19.
   */
  override suspend fun getActualResult(value: V, node: SyntaxNode, known: Schema.Problem?, fileAddress: FileAddress?): SchemaAnalysisResult =
    when (known) {
      null -> SchemaAnalysisResult.NO_HIGHLIGHTS
      else -> SchemaAnalysisResult.singleHighlight(node.startOffset + 1, node.endOffset - 1, known)
    }
}
