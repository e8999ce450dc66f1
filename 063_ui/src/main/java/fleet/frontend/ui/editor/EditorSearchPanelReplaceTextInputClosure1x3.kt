/*
 * Suspending callback that passes a search session and the stored plugin scope to replaceAll on
 * the current search editor.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.kernel.plugins.PluginScope

class EditorSearchPanelReplaceTextInputClosure1x3(val editor: State<TextSearchEditor>, val pluginScope: PluginScope) : suspend (TextSearchSessionEntity) -> Unit {
  override suspend fun invoke(session: TextSearchSessionEntity) {
    // The editor is read from the Compose state on each call, so a replaced editor is picked up.
    editor.value.replaceAll(pluginScope, session)
  }

}
