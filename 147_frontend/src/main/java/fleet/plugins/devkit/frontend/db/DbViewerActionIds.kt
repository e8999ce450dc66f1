/*
 * Back and forward action identifiers, each wrapping its string in an ActionId.
 */
package fleet.plugins.devkit.frontend.db

import elnovia.model.ActionId

internal enum class DbViewerActionIds(id: String) {
  Back("database-viewer/go-back"),
  Forward("database-viewer/go-forward");

  val id: ActionId = ActionId(id)
}
