package fleet.frontend.ui.editor

import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

/**
 * Switches the panel between find and replace; when the replace section is hidden, focus goes back
 * to the find field.
 */
internal class EditorSearchPanelToggleReplaceButtonClosure1x1(
  private val session: TextSearchSessionEntity,
  private val findFieldFocusRequester: FocusRequester,
  private val pluginScope: PluginScope,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    val hidesReplace = session.mode == SearchMode.REPLACE
    pluginScope.changeAsync(EditorSearchPanelToggleReplaceButtonClosure1x1x1(session))
    if (hidesReplace) {
      findFieldFocusRequester.requestFocus()
    }
  }
}
