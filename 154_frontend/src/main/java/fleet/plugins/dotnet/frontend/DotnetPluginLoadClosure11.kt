/*
 * Handles an action by starting a saga in the plugin scope that asks every
 * DotnetBackendControllerApi proxy to invalidate its caches, and then returns Propagate.STOP.
 */
package fleet.plugins.dotnet.frontend

import fleet.common.topology.all
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.dotnet.common.api.DotnetBackendControllerApi
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate

internal class DotnetPluginLoadClosure11(private val pluginScope: PluginScope) : Function2<CoroutineScope, ActionContext, Propagate> {
    override fun invoke(p1: CoroutineScope, p2: ActionContext): Propagate {
        pluginScope.saga {
            // The proxies are called one after another, and none are called when none are found.
            all(DotnetBackendControllerApi).forEach { backendProxy ->
                backendProxy.api.invalidateCaches()
            }
        }
        return Propagate.STOP
    }
}
