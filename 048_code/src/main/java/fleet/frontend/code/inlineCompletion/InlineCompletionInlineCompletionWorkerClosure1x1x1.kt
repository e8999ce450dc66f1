/*
 * Decides whether an inline completion may be shown. It must agree with the item selected in the
 * editor's regular completion session, and no snippet component may be attached to the editor. The
 * result pairs the entity with that decision.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.frontend.code.completion.CompletionSessionSelectedItemObserver
import fleet.frontend.code.completion.CompletionSubSession
import fleet.frontend.code.completion.completionSession
import fleet.frontend.code.snippets.SnippetComponentEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.kernel.plugins.PluginScope

internal class InlineCompletionInlineCompletionWorkerClosure1x1x1(private val pluginScope: PluginScope) : (InlineCompletionEntity) -> Pair<InlineCompletionEntity, Boolean> {
  override fun invoke(inlineCompletion: InlineCompletionEntity): Pair<InlineCompletionEntity, Boolean> {
    // This is null when the editor has no completion session or sub-session. In that case
    // selectedItem is also null, and both nulls go to matchesRegularCompletion.
    val regularCompletion: CompletionSubSession? = inlineCompletion.editor.completionSession?.subSession
    // The observer is looked up by the sub-session's parent completion, and the entity found is
    // cast to the observer type.
    val selectedItem = regularCompletion?.let { subSession ->
      entityOnNonUniqueAttribute(
        CompletionSessionSelectedItemObserver.completionSessionAttr,
        subSession.parentCompletion
      )
    }?.let {
      (it as CompletionSessionSelectedItemObserver).selectedItem
    }

    val matchesRegularCompletion = inlineCompletion.matchesRegularCompletion(selectedItem, regularCompletion, pluginScope)

    val noSnippetActive = entities(EditorComponentEntity.editorAttr, inlineCompletion.editor)
      .filterIsInstance<SnippetComponentEntity>()
      .toSet()
      .isEmpty()

    // Showing requires both conditions, so one active snippet hides the completion even when it
    // matches.
    val shouldShow = matchesRegularCompletion && noSnippetActive

    return inlineCompletion to shouldShow
  }
}
