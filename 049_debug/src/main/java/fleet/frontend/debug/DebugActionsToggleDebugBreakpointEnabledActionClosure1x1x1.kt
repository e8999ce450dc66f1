/*
 * Applies one enabled state to a captured list of breakpoints, inside a shared change launched on
 * the perform scope's coroutine scope.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.exists

import fleet.common.debug.DebugBreakpointEntity
import fleet.kernel.change
import fleet.kernel.shared

import kotlinx.coroutines.launch

import elnovia.model.PerformScope

class DebugActionsToggleDebugBreakpointEnabledActionClosure1x1x1(
  private val breakpointEntities: List<DebugBreakpointEntity>,
  private val toEnable: Boolean,
) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    performScope.coroutineScope.launch {
      change {
        shared {
          // Entities that no longer exist when the change runs are skipped, so setEnabled is
          // called only on live breakpoints.
          breakpointEntities.filter { it.exists() }.forEach { it.setEnabled(toEnable) }
        }
      }
    }
  }
}
