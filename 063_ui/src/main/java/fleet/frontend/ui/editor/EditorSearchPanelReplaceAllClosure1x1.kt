/*
 * A replace-all event handler: when invoked, it takes the current TextSearchEditor from the state
 * and runs replaceAll for the captured session. The HandlerScope argument is not used.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State

import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

import elnovia.ui.events.HandlerScope

internal class EditorSearchPanelReplaceAllClosure1x1(
  private val editor: State<TextSearchEditor>,
  private val pluginScope: PluginScope,
  private val session: TextSearchSessionEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    // editor.value is read at call time. The cast throws if pluginScope is not a CoroutineScope.
    editor.value.replaceAll(
      pluginScope as CoroutineScope,
      session,
    )
  }
}
