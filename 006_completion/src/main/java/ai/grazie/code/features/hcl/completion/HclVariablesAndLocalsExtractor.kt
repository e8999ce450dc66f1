/*
 * For one context path, gathers the variable and locals block texts from the provider and joins
 * them with newlines. The joined text becomes one CollectedContext tagged with a shared context
 * type, which is then emitted. A path whose provider yields no blocks emits nothing.
 */
package ai.grazie.code.features.hcl.completion

import ai.grazie.code.features.common.completion.context.CodeSnippetKey
import ai.grazie.code.features.common.completion.context.CollectedContext
import ai.grazie.code.features.common.completion.context.ContextType
import ai.grazie.code.features.common.completion.context.extractor.FromPathContextExtractor
import ai.grazie.code.features.common.completion.context.path.ContextPath
import ai.grazie.code.features.hcl.completion.providers.HclVariablesProvider
import ai.grazie.code.features.hcl.completion.providers.RegexHclVariablesProvider
import ai.grazie.code.files.model.DocumentProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.toList

class HclVariablesAndLocalsExtractor<Path, Document>(
    private val documentProvider: DocumentProvider<Path, Document>,
    private val variablesProvider: HclVariablesProvider<Path> = RegexHclVariablesProvider(documentProvider)
) : FromPathContextExtractor<Path> {
    /**
     * At most one context is emitted per path, and only after the provider's whole flow has been
     * collected.
     */
    override suspend fun FlowCollector<CollectedContext<Path>>.emitContextsFromPath(path: ContextPath<Path>) {
        variablesProvider.collectVariableAndLocalsBlocks(path.path)
            .toCollectedContext(path)
            ?.let { emit(it) }
    }

    private suspend fun Flow<String>.toCollectedContext(path: ContextPath<Path>): CollectedContext<Path>? {
        val blocks = toList()
        // An empty flow returns null, so the let above skips emit and no empty context is
        // produced.
        if (blocks.isEmpty()) {
            return null
        }
        // Example: blocks "a" and "b" give content "a\nb". The same text is also stored under
        // CodeSnippetKey.
        return CollectedContext(path.path, blocks.joinToString("\n"), path.origin, contextType).apply {
            put(CodeSnippetKey, this.content)
        }
    }

    companion object {
        /**
         * Every instance shares this single type, whose two strings identify this kind of context.
         */
        val contextType = ContextType(
            "hcl-variables-and-locals",
            "VariablesAndLocals"
        )
    }
}
