/*
 * Checks trigger names written in a schema-backed file against the triggers stored in the
 * database. updatesFlow turns the stored triggers into a set of idents and exposes it as a Flow.
 * getActualResult receives that set as known and reports an error highlight when the value is not
 * in it.
 */
package fleet.plugins.keymap.frontend

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.kernel.queryAsFlow
import fleet.schema.common.DependantSchemaDataAnalyzer
import fleet.schema.common.SchemaAnalysisResult
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem
import kotlinx.coroutines.flow.Flow
import elnovia.model.Trigger

object TriggerDataAnalyzer : DependantSchemaDataAnalyzer<String, SyntaxNode, Set<String>> {
  override suspend fun updatesFlow(value: String, node: SyntaxNode, fileAddress: FileAddress?): Flow<Set<String>> = queryAsFlow {
    // Only the first entity is read; if there is none, the set is empty and every value gets
    // flagged.
    val entity = TriggerListEntity.all().firstOrNull()
    val triggers = entity?.triggers ?: emptyList()
    triggers.map(Trigger::ident).toSet()
  }

  override suspend fun getActualResult(
    value: String,
    node: SyntaxNode,
    known: Set<String>,
    fileAddress: FileAddress?,
  ): SchemaAnalysisResult {
    // the trigger is looked up without a leading "-"
    return if (known.contains(value.removePrefix("-"))) {
      SchemaAnalysisResult.NO_HIGHLIGHTS
    }
    else {
      // The highlight leaves out the node's first and last character: a node spanning 10..17 is
      // marked 11..16.
      SchemaAnalysisResult.singleHighlight(node.startOffset + 1, node.endOffset - 1, UnknownTrigger(value))
    }
  }

  class UnknownTrigger(trigger: String) : SimpleProblem("Unknown trigger: $trigger", Severity.Error)
}
