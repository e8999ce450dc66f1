/*
 * A suspend callback that behaves the same as the Closure1x1 variant: it takes the session as an
 * argument and calls replaceOne on the current editor.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State

import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

internal class EditorSearchPanelReplaceTextInputClosure1x2(
  private val editor: State<TextSearchEditor>,
  private val pluginScope: PluginScope,
) : suspend (TextSearchSessionEntity) -> Unit {
  override suspend fun invoke(session: TextSearchSessionEntity) {
    // The editor state is read fresh each call. The pluginScope cast throws if it is not a
    // CoroutineScope.
    editor.value.replaceOne(
      pluginScope as CoroutineScope,
      session)
  }
}
