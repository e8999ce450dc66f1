package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.Service
import kotlin.jvm.internal.FunctionAdapter
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

/**
 * Wraps a function as a [ServiceDetailsRenderer]; equality follows the wrapped function.
 */
internal class TopologyViewSamFleetPluginsDevkitFrontendHealthcheckServiceDetailsRendererClosure0(
    private val function: (ElnoviaContext, Service, TreeModel<*>, HealthCheckTabEntity) -> Unit,
) : ServiceDetailsRenderer, FunctionAdapter {
    override fun ElnoviaContext.render(service: Service, tree: TreeModel<*>, tab: HealthCheckTabEntity) =
        function(this, service, tree, tab)

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal only to another adapter-backed renderer wrapping an equal function, so a plain
     * renderer implementation never equals this wrapper.
     */
    override fun equals(other: Any?): Boolean =
        if (other is ServiceDetailsRenderer) {
            if (other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false
        } else {
            false
        }

    /**
     * Hashes the delegate to stay consistent with equals.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
