/*
 * Returns ScrollState.empty() on each invocation, taking no arguments and capturing nothing.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import elnovia.ui.core.ScrollState

internal object AdvancedTreeDoTreeScrollStateClosure : () -> ScrollState {
        override fun invoke(): ScrollState = ScrollState.empty()

}
