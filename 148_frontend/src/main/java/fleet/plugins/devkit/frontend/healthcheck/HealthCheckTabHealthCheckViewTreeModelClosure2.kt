/*
 * Returns a newly constructed, default TreeState each time it is invoked.
 */
package fleet.plugins.devkit.frontend.healthcheck

import kotlin.jvm.functions.Function0
import elnovia.model.components.TreeState

internal object HealthCheckTabHealthCheckViewTreeModelClosure2 : Function0<TreeState> {
    override fun invoke(): TreeState = TreeState()
}
