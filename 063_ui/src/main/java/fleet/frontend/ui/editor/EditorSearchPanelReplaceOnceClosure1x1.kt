/*
 * A replace-once event handler: when invoked, it reads the current editor from the state and calls
 * replaceOne for the captured session. The HandlerScope argument is not used.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State

import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

import elnovia.ui.events.HandlerScope

internal class EditorSearchPanelReplaceOnceClosure1x1(
  private val editor: State<TextSearchEditor>,
  private val pluginScope: PluginScope,
  private val session: TextSearchSessionEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    // The editor is looked up on each call. pluginScope must also be a CoroutineScope, or the cast
    // throws.
    editor.value.replaceOne(
      pluginScope as CoroutineScope,
      session)
  }
}
