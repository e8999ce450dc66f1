package fleet.mercury.frontend.schema

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.Schema
import fleet.schema.frontend.DependentSyntaxNodeDataAnalyzerWithProblems

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Checks how the test filters of one test configuration combine: a pattern excludes the other
 * filters, and a method needs the class or suite it belongs to.
 */
abstract class TestConfigurationStructureAnalyser(
  private val patternKey: String,
  private val containerKeys: List<String>,
  private val methodKey: String,
) : DependentSyntaxNodeDataAnalyzerWithProblems<String> {

  override suspend fun updatesFlow(value: String, node: SyntaxNode, fileAddress: FileAddress?): Flow<Schema.Problem?> =
    flowOf(structureProblem(node))

  internal fun structureProblem(node: Any?): Schema.Problem? {
    val hasPattern = siblingPropertyValue(node, patternKey) != null
    val hasContainer = containerKeys.any { siblingPropertyValue(node, it) != null }
    val hasMethod = siblingPropertyValue(node, methodKey) != null
    return when {
      hasPattern && (hasContainer || hasMethod) ->
        Error("'$patternKey' cannot be combined with ${(containerKeys + methodKey).joinToString { "'$it'" }}")
      hasMethod && !hasContainer -> Error("'$methodKey' requires ${containerKeys.joinToString(" or ") { "'$it'" }}")
      else -> null
    }
  }
}

object MercuryTestConfigurationStructureAnalyser :
  TestConfigurationStructureAnalyser("testPattern", listOf("testSuite"), "testMethod")

object AndroidTestConfigurationStructureAnalyser :
  TestConfigurationStructureAnalyser("testRegex", listOf("testPackage", "testClass"), "testMethod")
