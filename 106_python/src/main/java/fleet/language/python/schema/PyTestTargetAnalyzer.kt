/*
 * Flags a deprecated 'target' property in a JSON configuration by highlighting the property that
 * holds a non-null value. The highlight is an error when the same JSON object also has a 'targets'
 * key, and otherwise a weak warning.
 */
package fleet.language.python.schema

import fleet.api.FileAddress
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestorWithType
import fleet.language.json.parser.jsonObjectKeys
import fleet.schema.common.IndependentSchemaDataAnalyzer
import fleet.schema.common.SchemaAnalysisResult
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem

internal object PyTestTargetAnalyzer : IndependentSchemaDataAnalyzer<String?, SyntaxNode> {
  override suspend fun analyze(value: String?, node: SyntaxNode, fileAddress: FileAddress?): SchemaAnalysisResult {
    if(value == null) return SchemaAnalysisResult.NO_HIGHLIGHTS
    val jsonObject = node.ancestorWithType(JsonElementTypes.OBJECT)
    // Having both 'target' and 'targets' in one configuration is an error, a lone 'target' only a hint
    val severity = if(jsonObject != null && jsonObject.jsonObjectKeys().contains("targets")) {
      Severity.Error
    } else {
      Severity.WeakWarning
    }
    // The range spans the value node's parent rather than the value itself. The code asserts that
    // the parent is non-null.
    return SchemaAnalysisResult.singleHighlight(
      node.parent()!!.startOffset,
      node.parent()!!.endOffset,
      TargetPropertyDeprecated(severity))
  }

  /**
   * Carries a fixed message, with the severity chosen per call in analyze.
   */
  private class TargetPropertyDeprecated(severity: Severity): SimpleProblem(
    "Property 'target' is deprecated. Use 'targets' instead.",
    severity
  )
}
