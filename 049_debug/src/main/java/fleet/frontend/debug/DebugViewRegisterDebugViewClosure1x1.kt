/*
 * Binds the debug view's new and jump actions to their DebugActionIds triggers, then returns a
 * DefaultLocation whose factory creates a DebugViewLocation with default arguments each time it is
 * called.
 */
package fleet.frontend.debug

import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder
import fleet.frontend.ui.triggers.DebugActionIds

internal object DebugViewRegisterDebugViewClosure1x1 : (DefaultLocationBuilder<DebugViewLocation>) -> DefaultLocation<DebugViewLocation> {
  override fun invoke(builder: DefaultLocationBuilder<DebugViewLocation>): DefaultLocation<DebugViewLocation> {
    builder.defineNewAction {
      trigger(DebugActionIds.NewDebugView.id)
    }
    builder.defineJumpAction {
      trigger(DebugActionIds.JumpToDebugView.id)
    }
    return builder.DefaultLocation {
      DebugViewLocation()
    }
  }
}
