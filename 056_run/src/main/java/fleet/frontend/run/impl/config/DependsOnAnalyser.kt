package fleet.frontend.run.impl.config

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.kernel.queryAsFlow
import fleet.schema.common.DependantSchemaDataAnalyzer
import fleet.schema.common.SchemaAnalysisResult
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

@Suppress("HardCodedStringLiteral")
internal object DependsOnAnalyser : DependantSchemaDataAnalyzer<String, SyntaxNode, List<String>> {
  override suspend fun updatesFlow(value: String, node: SyntaxNode, fileAddress: FileAddress?): Flow<List<String>> =
    if (fileAddress == null) flowOf(emptyList()) else queryAsFlow(DependsOnAnalyserUpdatesFlowClosure2(fileAddress))

  override suspend fun getActualResult(value: String, node: SyntaxNode, known: List<String>, fileAddress: FileAddress?): SchemaAnalysisResult {
    val declared = node.rootObject?.declaredRunConfigNames?.toList() ?: return SchemaAnalysisResult.NO_HIGHLIGHTS
    return when {
      value == node.parentRunConfig?.runConfigName ->
        SchemaAnalysisResult.singleHighlight(node.startOffset + 1, node.endOffset - 1, SelfDependency(value))
      value in declared || known.count { it == value } == 1 -> SchemaAnalysisResult.NO_HIGHLIGHTS
      value in known -> SchemaAnalysisResult.singleHighlight(node.startOffset + 1, node.endOffset - 1, AmbiguousConfiguration(value))
      else -> SchemaAnalysisResult.singleHighlight(node.startOffset + 1, node.endOffset - 1, UnknownConfiguration(value))
    }
  }

  class SelfDependency(name: String) : SimpleProblem("Run configuration '${name}' depends on itself", Severity.Error)

  class UnknownConfiguration(name: String) : SimpleProblem("Run configuration '${name}' is not defined", Severity.Error)

  class AmbiguousConfiguration(name: String) : SimpleProblem("Run configuration '${name}' is defined in more than one file", Severity.Error)
}
