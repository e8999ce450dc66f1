/*
 * Holds the action id that triggers the Maven import goto provider.
 */
package fleet.maven

import elnovia.model.ActionId

internal object MavenActionId {
  val Import: ActionId = ActionId("maven/import-project")
}
