/*
 * Presents the stop-snippet intent for one editor. It resolves the required editor entity and
 * looks up the completion-session entities attached to that editor. If any exist, it hides the
 * intent; otherwise it registers a callback bound to that editor under the plugin scope.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorEntity
import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class SnippetsActionsStopSnippetActionClosure1x1(private val editorEntity: Requirement<EditorEntity>,
                                                         private val pluginScope: PluginScope) : (IntentPresenterScope) -> Unit {
  override fun invoke(intentDynamic: IntentPresenterScope) {
    with(intentDynamic) {
      val editor = getValue(editorEntity)
      // the action is hidden while a completion session is open in this editor
      val sessions = entities(EditorComponentEntity.editorAttr, editor).filterIsInstance<CompletionSessionEntity>().toSet()
      if (sessions.isNotEmpty()) {
        // The early return skips intentCallback, so no callback is registered while the intent is
        // hidden.
        setHidden(true)
        return
      }

      intentCallback(pluginScope, SnippetsActionsStopSnippetActionClosure1x1x1(editor))
    }
  }
}
