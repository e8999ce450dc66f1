/*
 * Returns a new TreeState with default values on every invocation.
 */
package fleet.plugins.devkit.frontend

import elnovia.model.components.TreeState

internal object HealthCheckTabEntityHealthCheckViewTreeModelClosure3 : Function0<TreeState> {
    override fun invoke(): TreeState {
      return TreeState()
    }
}
