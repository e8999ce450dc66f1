/*
 * Builds the new-connection form body as a composable lambda that hands rendering to the
 * supervisor's NewConnectionRenderer. When the renderer's ContentView reports a host id and
 * params, a saga in the plugin scope registers the host and waits for its welcome-screen item
 * entity. It then selects that item in the side bar through an action and finally connects the
 * host. The action context comes from the form through an ActionContextCollector.
 */
package fleet.supervisor.impl.welcomescreen.connections.newconnection

import elnovia.ui.core.boundary
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.frontend.LocalPluginScope
import fleet.kernel.rete.Rete
import fleet.kernel.saga
import fleet.kernel.waitForNotNull
import com.jetbrains.rhizomedb.entity
import fleet.supervisor.api.NewConnectionRenderer
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity
import fleet.supervisor.impl.ship.ShipHostSupervisorEntity
import fleet.supervisor.impl.ship.connect
import fleet.supervisor.impl.ship.registerHost
import fleet.supervisor.impl.welcomescreen.WelcomeScreenActionId
import fleet.supervisor.impl.welcomescreen.WelcomeScreenInternalDataKeys
import fleet.supervisor.impl.welcomescreen.host.toWelcomeScreenItemKey
import elnovia.model.performAction

internal fun <HostParams : Any, HostId : Any> newConnectionBox(
    currentConnectionRenderer: NewConnectionRenderer<HostParams, HostId>,
    currentSupervisor: ShipHostSupervisorEntity
): @Composable BoxScope.() -> Unit = {
    boundary {
    with(currentConnectionRenderer) {
        val pluginScope = LocalPluginScope.current

        // The collector is remembered, so the modifier and the submit callback keep the same
        // instance across recompositions.
        val actionContextCollector = remember { ActionContextCollector() }
        ContentView(modifier = Modifier.actionContextCollector(actionContextCollector)) { hostId, hostParams ->
            val actionContext = actionContextCollector.collectActionContext()
            pluginScope.saga(currentSupervisor) {
                currentSupervisor.supervisor.registerHost(hostId, hostParams).let { shipHost ->
                    // The host's side bar entry is made by the welcome screen's worker once the host is registered
                    // (Host.kt); selected before it is there, the welcome screen falls back to its first item.
                    waitForNotNull { entity(WelcomeScreenItemExtensionEntity.keyAttr, shipHost.toWelcomeScreenItemKey()) }
                    // The item key is added to the action context so SelectSideBarItem knows which
                    // entry to select. The selection is made before connect is called.
                    performAction(
                        actionContext.put(
                            WelcomeScreenInternalDataKeys.sideBarKey,
                            shipHost.toWelcomeScreenItemKey(),
                        ),
                        WelcomeScreenActionId.SelectSideBarItem.id
                    )
                    // This relies on the saga's coroutine context holding a Rete, and the non-null
                    // assertion throws if it does not.
                    shipHost.connect(
                        currentSupervisor,
                        coroutineContext[Rete]!!
                    )
                }
            }
        }
    }
    }
}
