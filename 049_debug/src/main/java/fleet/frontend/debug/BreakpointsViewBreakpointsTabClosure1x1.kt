/*
 * Builds the breakpoints tab's default location from three parts: a jump action that triggers the
 * open-breakpoints-settings action id, a new action, and an empty location body.
 */
package fleet.frontend.debug

import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder
import fleet.frontend.ui.triggers.DebugActionIds

internal object BreakpointsViewBreakpointsTabClosure1x1 : (DefaultLocationBuilder<Unit>) -> DefaultLocation<Unit> {
  override fun invoke(builder: DefaultLocationBuilder<Unit>): DefaultLocation<Unit> {
    builder.defineJumpAction {
      trigger(DebugActionIds.OpenBreakpointsSettings.id)
    }
    builder.defineNewAction()
    return builder.DefaultLocation { }
  }
}
