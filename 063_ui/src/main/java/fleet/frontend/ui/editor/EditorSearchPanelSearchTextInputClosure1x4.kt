/*
 * Suspending callback that forwards to historyCallback with the captured session, input cell,
 * plugin scope and the text search query history, passing true as the final argument.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.historyCallback
import fleet.frontend.ui.gotoPanel.textSearchQueryHistory
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.model.components.TextInputData

internal class EditorSearchPanelSearchTextInputClosure1x4(
  private val session: TextSearchSessionEntity,
  private val searchTextInput: StateCell<TextInputData>,
  private val pluginScope: PluginScope,
) : suspend (TextSearchSessionEntity) -> Unit {

  override suspend fun invoke(entity: TextSearchSessionEntity) {
    // The session passed in is ignored; the captured session is used instead.
    historyCallback(session, searchTextInput, pluginScope, textSearchQueryHistory(), true)
  }
}
