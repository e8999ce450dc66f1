package fleet.plugins.misc.frontend.clipboard

import elnovia.model.ActionId

/**
 * Each editor clipboard action paired with its string action id.
 */
enum class EditorClipboardActions(id: String) {
  Cut("editor/cut"),
  Copy("editor/copy"),
  Paste("editor/paste"),
  PasteFromXClipboard("editor/paste-from-x-clipboard"),
  ;

  /**
   * Built once per constant from the string given in the constructor.
   */
  val id: ActionId = ActionId(id)
}
