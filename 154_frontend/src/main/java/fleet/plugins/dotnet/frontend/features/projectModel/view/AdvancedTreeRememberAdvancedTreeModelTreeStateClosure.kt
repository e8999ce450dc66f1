/*
 * Creates a new default TreeState on every call, so no two callers share one instance.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import elnovia.model.components.TreeState

internal object AdvancedTreeRememberAdvancedTreeModelTreeStateClosure : () -> TreeState {
    override fun invoke(): TreeState =
        TreeState()
}
