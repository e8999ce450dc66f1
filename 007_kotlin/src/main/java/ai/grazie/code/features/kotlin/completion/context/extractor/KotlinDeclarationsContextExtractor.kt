/*
 * Turns one context path into one Kotlin-declarations context by asking the provider for the
 * declarations at that path, then tagging the result with the path, its origin and a fixed context
 * type before emitting it into the caller's flow.
 */
package ai.grazie.code.features.kotlin.completion.context.extractor

import ai.grazie.code.features.common.completion.context.CollectedContext
import ai.grazie.code.features.common.completion.context.ContextType
import ai.grazie.code.features.common.completion.context.extractor.FromPathContextExtractor
import ai.grazie.code.features.common.completion.context.path.ContextPath
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinDeclarationsProvider
import kotlinx.coroutines.flow.FlowCollector

class KotlinDeclarationsContextExtractor<Path>(private val declarationsProvider: KotlinDeclarationsProvider<Path>) : FromPathContextExtractor<Path> {
  override suspend fun FlowCollector<CollectedContext<Path>>.emitContextsFromPath(path: ContextPath<Path>) {
    val content = declarationsProvider.collectDeclarations(path.path)
    val context = CollectedContext(
      path.path,
      content,
      path.origin,
      contextType = KotlinDeclarationsContextExtractor.contextType
    )

    // Each call emits exactly one context, even when the provider returns empty content.
    emit(context)
  }

  companion object {
    /**
     * Every context this extractor emits carries this single shared type.
     */
    val contextType = ContextType("kotlin-declarations", "Declarations")
  }
}
