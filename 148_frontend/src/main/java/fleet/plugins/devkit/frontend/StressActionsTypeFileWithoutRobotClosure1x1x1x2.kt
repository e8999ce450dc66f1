/*
 * A change-scope callback whose invoke performs no writes.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal object StressActionsTypeFileWithoutRobotClosure1x1x1x2 : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
  }
}
