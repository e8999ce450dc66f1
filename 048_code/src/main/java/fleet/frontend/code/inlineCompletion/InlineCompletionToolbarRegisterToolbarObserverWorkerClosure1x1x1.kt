/*
 * Holds one toolbar and a plugin scope, and on invocation starts two watchers in the given scope
 * that live until it is cancelled. One follows the editor's caret entity and queues a change for
 * the toolbar when the primary caret offset differs from the anchor offset. The other follows
 * completion sessions on the same editor and deletes the toolbar when any appear.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.MultiCaretEntity
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.getPrimaryCaret
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InlineCompletionToolbarRegisterToolbarObserverWorkerClosure1x1x1(
  private val toolbar: InlineCompletionToolbarEntity,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(durableScope: CoroutineScope) {
    // Read once, so both queries stay keyed to the same editor entity.
    val viewEntity = toolbar.editor
    // Removes the toolbar once the primary caret moves away from its anchor.
    durableScope.launch {
      collectLatest(query { entity(MultiCaretEntity.editorAttr, viewEntity) }) { caretEntity ->
        if (caretEntity == null) return@collectLatest
        withEntities(caretEntity) {
          if (toolbar.anchor.offset != getPrimaryCaret(caretEntity).offset) {
            pluginScope.changeAsync(InlineCompletionToolbarRegisterToolbarObserverWorkerClosure1x1x1x1x1x1x1(toolbar))
          }
        }
      }
    }
    // Removes the toolbar while a completion session is open in the editor.
    durableScope.launch {
      collectLatest(query { entities(EditorComponentEntity.editorAttr, viewEntity).filterIsInstance<CompletionSessionEntity>().toSet() }) { sessionEntity ->
        if (sessionEntity.isNotEmpty()) {
          pluginScope.changeAsync {
            // Either watcher may act first, so the toolbar is deleted only if it still exists.
            takeIfExists(toolbar)?.let {
              delete(toolbar)
            }
          }
        }
      }
    }
  }
}
