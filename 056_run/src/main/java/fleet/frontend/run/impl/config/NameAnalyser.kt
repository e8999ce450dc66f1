/*
 * Checks a run configuration's name in a JSON document and produces highlights for it. updatesFlow
 * tracks the enabled run config entity that has this name in the document's group, and
 * getActualResult receives that entity as known. Problems found by findProblems take precedence
 * over the entity highlight; when there are neither, no highlights are returned.
 */
package fleet.frontend.run.impl.config

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
import fleet.frontend.run.api.isEnabled
import fleet.kernel.rete.getSuccessOrNull
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.tryWithEntities
import fleet.protocol.code.daemon.DaemonApi
import fleet.schema.common.DependantSchemaDataAnalyzer
import fleet.schema.common.SchemaAnalysisResult
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem
import fleet.schema.frontend.forSchemaAnalyzer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Suppress("HardCodedStringLiteral")
object NameAnalyser : DependantSchemaDataAnalyzer<String, SyntaxNode, RunConfigEntity?> {
  override suspend fun updatesFlow(value: String, node: SyntaxNode, fileAddress: FileAddress?): Flow<RunConfigEntity?> {
    // Falls back to the default group name for the file address when the root object declares no
    // name.
    val groupName = node.rootObject?.runConfigName ?: getDefaultRunConfigGroupName(fileAddress)
    // The query re-runs as entities change. Across groups sharing the name, the first group
    // holding an enabled config with this name wins, and null is emitted when none does.
    return query {
      entities(DocumentBasedRunConfigGroupEntity.groupNameAttr, groupName)
        .firstNotNullOfOrNull { group ->
          group.configs().find { it.name == value && it.isEnabled() }
        }
    }.matchesFlow().map { it.value }
  }

  override suspend fun getActualResult(value: String, node: SyntaxNode, known: RunConfigEntity?, fileAddress: FileAddress?): SchemaAnalysisResult {
    // If the entity can no longer be read, getSuccessOrNull yields null and the result falls
    // through to NO_HIGHLIGHTS.
    return findProblems(value, node) ?: known?.let { config ->
      tryWithEntities(config) {
        // highlight the run configuration from its first property to its end
        SchemaAnalysisResult.singleHighlight(node.parentRunConfig!!.children().first { it.type == JsonElementTypes.PROPERTY }.startOffset,
                                             node.parentRunConfig!!.endOffset,
                                             DaemonApi.CodeVisionElementData.ExecutionCodeVisionElementData(value,
                                                                                                            DaemonApi.ExecutionDescriptor(value,
                                                                                                                                          config.type.id)).forSchemaAnalyzer())
      }.getSuccessOrNull()
    } ?: SchemaAnalysisResult.NO_HIGHLIGHTS
  }

  private fun findProblems(value: String, node: SyntaxNode): SchemaAnalysisResult? {
    // Empty is checked before blank because an empty string is also blank. It highlights the whole
    // node, while the later checks trim one character from each end.
    if (value.isEmpty()) {
      return SchemaAnalysisResult.singleHighlight(node.startOffset,
                                                  node.endOffset,
                                                  EmptyName)
    }
    if (value.isBlank()) {
      return SchemaAnalysisResult.singleHighlight(node.startOffset + 1,
                                                  node.endOffset - 1,
                                                  BlankName)
    }
    // Without a root object, findProblems returns null, so only the entity highlight can follow.
    val configNames = node.rootObject?.declaredRunConfigNames ?: return null
    // The node's own name counts once, so a count above one means a duplicate: names a, b, a give
    // 2 for a.
    if (configNames.count { it == value } > 1) {
      return SchemaAnalysisResult.singleHighlight(node.startOffset + 1,
                                                  node.endOffset - 1,
                                                  AlreadyDefined(value))
    }
    val allConfigs = node.rootObject?.declaredRunConfigs ?: return null
    // associate keeps the last entry when two configs share a name.
    val dependsGraph = allConfigs.associate { it.runConfigName to it.dependOnTasks }
    // A true result from DFSWalker.hasCycle for this name reports RecursiveDependency.
    return if (DFSWalker.hasCycle(value, dependsGraph)) {
      SchemaAnalysisResult.singleHighlight(node.startOffset + 1, node.endOffset - 1, RecursiveDependency(value))
    }
    else null
  }

  object EmptyName : SimpleProblem("Name of run configuration is empty", Severity.Error)

  object BlankName : SimpleProblem("Name of run configuration is blank", Severity.Error)

  class AlreadyDefined(name: String) : SimpleProblem("Run configuration '${name}' already defined", Severity.Error)

  class RecursiveDependency(name: String) : SimpleProblem("Run configuration '${name}' depends from itself", Severity.Error)
}
