/*
 * Click handler that selects the next occurrence inside a saga started with the session entity,
 * passing false for both flags.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import com.jetbrains.rhizomedb.Entity
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.selectNextOccurrence
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

class EditorSearchPanelSearchOccurrencesClosure1x1x1(val searchEditor: State<TextSearchEditor>, val pluginScope: PluginScope, val session: TextSearchSessionEntity) : (HandlerScope) -> Unit {
  override fun invoke(button: HandlerScope) {
    // The editor is read once, before the saga starts, so the saga uses the editor that was
    // current at click time.
    val editor = searchEditor.value
    pluginScope.saga(*arrayOf<Entity>(session)) {
      selectNextOccurrence(session, editor, false, false)
    }
  }
}
