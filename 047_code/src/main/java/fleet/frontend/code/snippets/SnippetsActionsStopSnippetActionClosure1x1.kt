/*
 * Presents the stop-snippet intent: while no completion session is bound to the editor, it
 * registers a callback that deletes every snippet component of that editor within the plugin
 * scope; otherwise the intent is hidden.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.lookup

import fleet.common.document.EditorEntity
import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.kernel.plugins.PluginScope

import elnovia.model.Requirement

internal class SnippetsActionsStopSnippetActionClosure1x1(private val editorEntity: Requirement<EditorEntity>, private val pluginScope: PluginScope) : (IntentPresenterScope) -> Unit {
  override fun invoke(scope: IntentPresenterScope) {
    val editor = scope.getValue(editorEntity)
    // The intent is hidden while any completion session is open on this editor
    val completionSessions = editor.lookup(CompletionSessionEntity::editor)
    if (completionSessions.isEmpty()) {
      // Snippet components are looked up when the callback runs, not when the intent is presented,
      // so it removes those present at that time.
      scope.intentCallback(pluginScope) {
        for (sc in editor.lookup(SnippetComponentEntity::editor)) {
          delete(sc)
        }
      }
    }
    else {
      scope.hidden = true
    }
  }
}
