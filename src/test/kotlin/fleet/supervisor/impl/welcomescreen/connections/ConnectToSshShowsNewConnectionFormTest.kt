package fleet.supervisor.impl.welcomescreen.connections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.dock.connectors.NewConnectionNavigationParams
import fleet.frontend.FrontendPlugin
import fleet.frontend.LocalPluginScope
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.transactor
import fleet.supervisor.api.NewConnectionRenderer
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.impl.ship.ShipHostSupervisorEntity
import fleet.util.openmap.SerializedValue
import java.lang.reflect.Proxy
import javax.swing.SwingUtilities
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive

class ConnectToSshShowsNewConnectionFormTest {
  // With a host registered, "Connect to SSH…" showed the welcome window's list of hosts, which offers no new
  // connection: the Connections page left the supervisor the request names unread.
  @Test
  fun `a request for a supervisor's new connection shows its form over the list of hosts`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      var formShown = false
      val form = object : NewConnectionRenderer<Any, Any> {
        @Composable
        override fun ElnoviaContext.ContentView(modifier: Modifier, success: elnovia.ClosureContext.(Any, Any) -> Unit) {
          formShown = true
        }
      }
      @Suppress("UNCHECKED_CAST")
      val supervisor = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ShipHostSupervisor::class.java)) { _, method, _ ->
        if (method.name == "getNewConnectionRenderer") form else null
      } as ShipHostSupervisor<Any, Any, Any, Any>
      change {
        new(ShipHostSupervisorEntity) { it[ShipHostSupervisorEntity.Key] = SupervisorKey("test.ssh"); it[ShipHostSupervisorEntity.Supervisor] = supervisor }
        new(ShipHostEntity) {
          it[ShipHostEntity.Supervisor] = SupervisorKey("test.other")
          it[ShipHostEntity.HostId] = SerializedValue(JsonPrimitive("h"))
          it[ShipHostEntity.HostParams] = SerializedValue(JsonPrimitive("p"))
        }
      }
      val db = transactor().lastKnownDb
      val params = NewConnectionNavigationParams("test.ssh").params
      SwingUtilities.invokeAndWait {
        val scene = ImageComposeScene(600, 400)
        asOf(db) {
          scene.setContent {
            CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendPlugin, EmptyCoroutineContext)) {
              ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
                with(ConnectionsEmptyStateItem) { it.renderDetail(params) }
              }
            }
          }
          repeat(3) { scene.render() }
        }
        scene.close()
      }
      assertTrue(formShown, "the new connection form was not shown")
    }
}
