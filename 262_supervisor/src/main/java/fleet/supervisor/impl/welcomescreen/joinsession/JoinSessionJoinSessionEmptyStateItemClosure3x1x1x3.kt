/*
 * Function object run within a change scope: it resolves the captured window requirement through
 * the perform scope and clears its expectingToBeReused flag.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.WindowEntity
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class JoinSessionJoinSessionEmptyStateItemClosure3x1x1x3(
  private val callback: PerformScope,
  private val window: Requirement<WindowEntity>
) : (ChangeScope) -> Unit {

  override fun invoke(change: ChangeScope) {
    // The lookup goes through the captured callback, not the passed change scope.
    callback.getValue(window).expectingToBeReused = false
  }
}
