/*
 * Checks one string item of a 'targets' array against the 'targetType' and 'testFramework' values
 * in the enclosing JSON object, and returns at most one highlight. With unittest and path targets,
 * every item except the first is an error. With unittest and any other target type, a value that
 * contains '/' but does not end in '.py' gets a weak warning that it looks like a path. With other
 * frameworks, a non-path target that ends in '.py', or that contains both '/' and '.', gets the
 * same warning unless it contains one of PYTEST_MODULE_TEST_INDICATORS.
 */
package fleet.language.python.schema

import fleet.api.FileAddress
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestorWithType
import fleet.language.json.parser.asJsonString
import fleet.language.json.parser.get
import fleet.language.json.parser.jsonArrayItemsCursor
import fleet.python.protocol.TargetType
import fleet.python.protocol.TestFramework
import fleet.schema.common.IndependentSchemaDataAnalyzer
import fleet.schema.common.SchemaAnalysisResult
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem
import kotlin.sequences.first

internal object PyTestTargetsAnalyzer : IndependentSchemaDataAnalyzer<String, SyntaxNode> {
  override suspend fun analyze(value: String, node: SyntaxNode, fileAddress: FileAddress?): SchemaAnalysisResult {
    // Both lookups yield null when there is no enclosing object, no such key, or no string value.
    // A null never equals an enum string, so a missing testFramework leads to the non-unittest
    // branch, and a missing targetType counts as not PATH.
    val targetType = node.ancestorWithType(JsonElementTypes.OBJECT)
      ?.get("targetType")?.valueNode?.asJsonString()
    val testFramework = node.ancestorWithType(JsonElementTypes.OBJECT)
      ?.get("testFramework")?.valueNode?.asJsonString()
    if(testFramework == TestFramework.UNITTEST.toString()) {
      if(targetType == TargetType.PATH.toString()) {
        // Only the first item of the targets array is accepted by unittest
        val array = node.ancestorWithType(JsonElementTypes.ARRAY)?.jsonArrayItemsCursor()
        // If no array encloses the node, the left side is null, the comparison fails, and the item
        // is reported as an error.
        val isOnlyTarget = array?.first() == node

        if(!isOnlyTarget) {
          // Both offsets move inward by one so the highlight leaves out the string's quote
          // characters.
          return SchemaAnalysisResult.singleHighlight(node.startOffset + 1,
                                                      node.endOffset - 1,
                                                      UnittestOnlySupportsOnePath)
        }
      }
      else if(value.contains('/') && !value.endsWith(".py")) {
        return SchemaAnalysisResult.singleHighlight(node.startOffset + 1,
                                                    node.endOffset - 1,
                                                    TargetLooksLikePath)
      }
    }
    else {
      // For example, 'pkg/mod.name' qualifies because it contains both '/' and '.', even though it
      // does not end in '.py'.
      if(targetType != TargetType.PATH.toString() && (value.endsWith(".py") || (value.contains('/') && value.contains('.')) )) {
        // A target pointing into a module (e.g. a test inside a file) is not a plain path
        if(PYTEST_MODULE_TEST_INDICATORS.none { indicator -> value.contains(indicator) }) {
          return SchemaAnalysisResult.singleHighlight(node.startOffset + 1,
                                                      node.endOffset - 1,
                                                      TargetLooksLikePath)
        }
      }
    }
    return SchemaAnalysisResult.NO_HIGHLIGHTS
  }

  /**
   * This is a weak warning because the value is only a guess that the target is a path.
   */
  private object TargetLooksLikePath: SimpleProblem(
    "This target seems to be a path. Consider setting 'targetType' to `path` or splitting the run configuration.",
    Severity.WeakWarning
  )

  private object UnittestOnlySupportsOnePath: SimpleProblem(
    "`unittest` framework does not support multiple PATH targets.",
    Severity.Error,
  )
}
