/*
 * Filters project roots, keeping only active roots whose tag label is "intellij".
 */
package fleet.mercury.workspace.kdoctor

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive

internal object EnvironmentChecksRequestLaunchKdoctorForEachRootClosure2 : (SharedProjectRootEntity) -> Boolean {
  override fun invoke(root: SharedProjectRootEntity): Boolean =
    root.tag.label == "intellij" && root.isActive
}
