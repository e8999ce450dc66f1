/*
 * Attaches a deprecation warning to a JSON value the schema marks as deprecated, and names the
 * field when its key can be read.
 */
package fleet.frontend.run.impl.config

import fleet.api.FileAddress
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.Schema
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem
import fleet.schema.frontend.DependentSyntaxNodeDataAnalyzerWithProblems
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal object DeprecatedDataAnalyzer : DependentSyntaxNodeDataAnalyzerWithProblems<String> {

  class Deprecated(name: String?) : SimpleProblem(message = name?.let { "Field '${it}' is deprecated" }
                                                        ?: "This field is deprecated", severity = Severity.Warning)

  override suspend fun updatesFlow(value: String, node: SyntaxNode, fileAddress: FileAddress?): Flow<Schema.Problem> {
    // The key is taken from the parent's first child's first child, and only a double-quoted
    // string token counts; for "cmd": ... the name is cmd, otherwise the generic message is used.
    val name = node.parent()?.firstChild()?.firstChild()?.takeIf {
      it.type == JsonElementTypes.DOUBLE_QUOTED_STRING
    }?.text?.removeSurrounding("\"")

    return flowOf(Deprecated(name?.toString()))
  }
}
