/*
 * Registers per-language syntax-tree context collectors as database entities, then looks one up by
 * a document's language to collect context from the document's current AST roots.
 */
package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.entity
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentEntity
import fleet.common.document.getLanguageId
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
fun <T> ContributionScope.syntaxTreeContextCollector(
  language: LanguageId,
  factory: (SyntaxTreeContextCollector<T>) -> List<AbstractSyntaxTreeNodeCollector<T>>,
) {
  val impl = SyntaxTreeContextCollectorImpl<T>()
  // The factory receives the collector itself, so node collectors can refer back to it; they are
  // set before the entity is created.
  impl.nodeCollectors = factory(impl)

  new(SyntaxTreeContextCollectorEntity) {
    SyntaxTreeContextCollectorEntity.language[this] = language
    SyntaxTreeContextCollectorEntity.collector[this] = impl
  }
}

suspend fun getSyntaxTreeContext(document: DocumentEntity, fileName: String): SyntaxTreeNode? {
  val language = getLanguageId(document) ?: return null
  // Lookup is keyed by language and returns null when no collector is registered for it.
  val collector = entity(SyntaxTreeContextCollectorEntity.language, language)?.collector ?: return null
  val currentAsts = fleet.frontend.lang.getAsts(document) ?: return null
  val currentNodes = currentAsts.map { it.getActualAst().root() }
  // Null on any missing step: unknown language, no collector, no ASTs, or no roots.
  if (currentNodes.isEmpty()) return null

  return collector.collect(fileName, document.text, currentNodes)
}
