package fleet.frontend.ui.editor

import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.PerformScope

/**
 * Hides the replace section and moves focus back to the find field.
 */
internal class EditorSearchPanelHideReplaceSectionActionClosure1x1(
  private val findFieldFocusRequester: FocusRequester,
  private val pluginScope: PluginScope,
  private val session: TextSearchSessionEntity,
) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    pluginScope.changeAsync(EditorSearchPanelHideReplaceSectionActionClosure1x1x1(session))
    findFieldFocusRequester.requestFocus()
  }
}
