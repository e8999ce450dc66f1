package fleet.plugins.jcef.frontend

import elnovia.model.ActionId

/**
 * Each constant wraps its path string in an ActionId.
 */
internal enum class BrowserActionIds(id: String) {
  Copy("browser/copy"),
  SelectAll("browser/select-all");

  val id: elnovia.model.ActionId = elnovia.model.ActionId(id)
}
