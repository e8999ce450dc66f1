/*
 * Lists the editor clipboard action identifiers and provides a contribution hook that hands
 * clipboard actions to the frontend actions API.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionId

enum class EditorClipboardActions(id: String) {
  Cut("editor/cut"),
  Copy("editor/copy"),
  Paste("editor/paste"),
  PasteFromXClipboard("editor/paste-from-x-clipboard"),
  ;

  /**
   * Builds the ActionId once per constant from its constructor string.
   */
  val id: ActionId = ActionId(id)
}

fun ContributionScope.clipboardActions(pluginScope: PluginScope) {
  actions(EditorClipboardActionsClipboardActionsClosure)
}
