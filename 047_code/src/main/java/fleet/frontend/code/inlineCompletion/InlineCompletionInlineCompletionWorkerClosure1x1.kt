/*
 * Watches every InlineCompletionEntity and decides for each whether it should be shown. The map
 * step derives the flag from the editor's regular completion session and snippet state, and
 * collect hands each pair to InlineCompletionInlineCompletionWorkerClosure1x1x2x1.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.lookup
import fleet.frontend.code.completion.CompletionSessionSelectedItemObserver
import fleet.frontend.code.completion.getCompletionSession
import fleet.frontend.code.snippets.SnippetComponentEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.map
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope

class InlineCompletionInlineCompletionWorkerClosure1x1(private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    each(InlineCompletionEntity::class).map { inlineCompletion ->
      val regularCompletionSubSession =
        getCompletionSession(inlineCompletion.editor)?.subSession
      // Null when the editor has no completion session or no observer entity exists for its parent
      // completion.
      val regularSessionItem = regularCompletionSubSession?.let {
        val entity = CompletionSessionSelectedItemObserver.completionSessionAttr.entityOnNonUniqueAttribute(it.parentCompletion)
        entity?.selectedItem
      }

      val matchesRegular = matchesRegularCompletion(inlineCompletion, regularSessionItem, regularCompletionSubSession, pluginScope)
      val noSnippetActive = lookup(SnippetComponentEntity::editor, inlineCompletion.editor).isEmpty()
      // Both conditions must hold: an active snippet gives false even when the inline completion
      // matches the regular one.
      inlineCompletion to (matchesRegular && noSnippetActive)
    }.collect { (inlineCompletion, showCompletion) ->
      catching(InlineCompletionInlineCompletionWorkerClosure1x1x2x1(showCompletion, inlineCompletion)).getOrElse {
        logger.error(it)
      }
    }
  }
}
