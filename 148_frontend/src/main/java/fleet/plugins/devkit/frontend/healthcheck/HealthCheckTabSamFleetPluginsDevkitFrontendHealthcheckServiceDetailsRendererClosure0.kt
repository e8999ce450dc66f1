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
internal class HealthCheckTabSamFleetPluginsDevkitFrontendHealthcheckServiceDetailsRendererClosure0<T : RemoteApi<*>>(
  private val function: @Composable (ElnoviaContext, Service<T>, TreeModel<Any>, HealthCheckTabEntity) -> Unit,
) : ServiceDetailsRenderer<T>, FunctionAdapter {
  @Composable
  override fun ElnoviaContext.render(service: Service<T>, tree: TreeModel<Any>, tab: HealthCheckTabEntity) =
    function(this, service, tree, tab)

  override fun getFunctionDelegate(): Function<*> = function

  override fun equals(other: Any?): Boolean =
    other is ServiceDetailsRenderer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
