/*
 * Registers a collector per language as a plugin contribution, then finds the one for a document's
 * language and runs it over the document's syntax trees.
 */
package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.entity

import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentEntity
import fleet.common.document.getLanguageId
import fleet.frontend.lang.getAsts
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
fun <T> ContributionScope.syntaxTreeContextCollector(language: LanguageId, factory: (collector: SyntaxTreeContextCollector<T>) -> List<AbstractSyntaxTreeNodeCollector<T>>) {
    // The factory gets the collector before nodeCollectors is set, so it may keep it but must not
    // run it yet.
    val builtin = SyntaxTreeContextCollectorImpl<T>().also {
        it.nodeCollectors = factory(it)
    }
    new(SyntaxTreeContextCollectorEntity) {
        it[SyntaxTreeContextCollectorEntity.Language] = language
        it[SyntaxTreeContextCollectorEntity.Collector] = builtin
    }
}

suspend fun getSyntaxTreeContext(document: DocumentEntity, fileName: String): SyntaxTreeNode? {
    // Returns null for an unknown language, no registered collector, or no syntax trees.
    val languageId = document.getLanguageId() ?: return null
    val collector =
        entity(SyntaxTreeContextCollectorEntity.Language, languageId)
            ?.collector
            ?: return null

    val ast = document.getAsts()?.map { it.getActualAst().root() }
    if (ast.isNullOrEmpty()) {
        return null
    }

    return collector.collect(fileName, document.text, ast)
}
