/*
 * A no-argument function object that returns ScrollState.empty() on every call.
 */
package fleet.frontend.run.impl.terminal.view

import elnovia.ui.core.ScrollState

private object TerminalScrollStateInitializer : () -> ScrollState {

  override fun invoke(): ScrollState {
    return ScrollState.empty()
  }

}
