// Stand-in for the AI platform's context extractors.
package ai.grazie.code.features.common.completion.context.extractor

import ai.grazie.code.features.common.completion.context.CodeSnippetKey
import ai.grazie.code.features.common.completion.context.CollectedContext
import ai.grazie.code.features.common.completion.context.ContextType
import ai.grazie.code.features.common.completion.context.path.ContextPath
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.charsByPath
import kotlinx.coroutines.flow.FlowCollector

/** Turns a candidate file into contexts. */
interface FromPathContextExtractor<Path> {
  suspend fun FlowCollector<CollectedContext<Path>>.emitContextsFromPath(path: ContextPath<Path>)
}

/** The whole text of the file as one context. */
class FullFileExtractor<Path, Document>(private val documentProvider: DocumentProvider<Path, Document>) : FromPathContextExtractor<Path> {
  override suspend fun FlowCollector<CollectedContext<Path>>.emitContextsFromPath(path: ContextPath<Path>) {
    val text = documentProvider.charsByPath(path.path)?.toString() ?: return
    emit(CollectedContext(path.path, text, path.origin, contextType).apply { put(CodeSnippetKey, text) })
  }

  companion object {
    val contextType: ContextType = ContextType("full-file", "File")
  }
}

/** Sizes for retrieval of snippets: how many lines a snippet takes and how many snippets are kept. */
data class RAGSettings(val snippetLines: Int = 20, val maxSnippets: Int = 8, val maxFiles: Int = 50)
