/*
 * Given a toolbar entity, launches two watchers in the caller's scope, both keyed on the toolbar's
 * editor. One passes each latest multi-caret result for that editor to a nested closure. The other
 * deletes the toolbar, in an asynchronous change, whenever that editor has any completion session.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.MultiCaretEntity
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InlineCompletionToolbarRegisterToolbarObserverWorkerClosure1x1(private val pluginScope: PluginScope) :
  suspend (CoroutineScope, InlineCompletionToolbarEntity) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, toolbar: InlineCompletionToolbarEntity) {
    val editor = toolbar.editor
    scope.launch {
      query {
        entity(MultiCaretEntity.editorAttr, editor)
      }.collectLatest(InlineCompletionToolbarRegisterToolbarObserverWorkerClosure1x1x1x1(toolbar, pluginScope))
    }
    // if another completion session is created, we delete the toolbar entity
    scope.launch {
      query {
        lookup(CompletionSessionEntity::editor, editor)
      }.collectLatest { sessions ->
        if (sessions.isNotEmpty()) {
          pluginScope.changeAsync {
            // The toolbar may already be deleted by the time the change runs, so it is deleted
            // only if it still exists.
            toolbar.takeIfExists()?.let { delete(it) }
          }
        }
      }
    }
  }
}
