package fleet.mercury.frontend

import fleet.frontend.run.api.RunVisibilityModifier
import fleet.protocol.run.RunTask

/**
 * For the mobile run tasks, whose output is shown elsewhere: no run tab is opened, while the task
 * is still added to recents.
 */
internal object HideRunTabRunVisibilityModifier : RunVisibilityModifier {
  override fun showRunTab(runTask: RunTask): Boolean = false
}
