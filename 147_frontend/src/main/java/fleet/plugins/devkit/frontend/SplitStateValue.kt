/*
 * Hands back the same captured SplitState on every call, acting as the initial-value supplier for
 * durableState.
 */
package fleet.plugins.devkit.frontend

import elnovia.ui.components.split.SplitState

internal class SplitStateValue(private val v: SplitState) : Function0<SplitState> {
    override fun invoke(): SplitState {
      return v
    }
}
