/*
 * Adapts a composable function of four arguments to the ServiceDetailsRenderer interface and
 * forwards render calls with the receiver as the first argument. Through FunctionAdapter it
 * exposes the wrapped function, so two adapters are equal, and hash alike, when they wrap equal
 * functions.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable
import fleet.common.topology.Service
import fleet.rpc.RemoteApi
import kotlin.jvm.internal.FunctionAdapter
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

/**
 * Wraps a function as a [ServiceDetailsRenderer]; equality follows the wrapped function.
 */
internal class TopologyViewSamFleetPluginsDevkitFrontendHealthcheckServiceDetailsRendererClosure0<T : RemoteApi<*>>(
    private val function: @Composable (ElnoviaContext, Service<T>, TreeModel<Any?>, HealthCheckTabEntity) -> Unit,
) : ServiceDetailsRenderer<T>, FunctionAdapter {
    /**
     * The unchecked cast only makes the tree's type argument nullable; because of erasure, no
     * check happens at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun ElnoviaContext.render(service: Service<T>, tree: TreeModel<Any>, tab: HealthCheckTabEntity) =
        function(this, service, tree as TreeModel<Any?>, tab)

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean =
        if (other is ServiceDetailsRenderer<*>) {
            if (other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false
        } else {
            false
        }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
