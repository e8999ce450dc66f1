/*
 * Declares the action id used to register the Gradle import action.
 */
package fleet.gradle

import elnovia.model.ActionId

object GradleActionIds {
  val Import = ActionId("import-gradle-project")
}
