package fleet.supervisor.impl.welcomescreen.connections.newconnection

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.asOf
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.buildAction
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.contextActions
import fleet.frontend.FrontendPlugin
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Query
import fleet.kernel.rete.Rete
import fleet.kernel.transactor
import fleet.supervisor.api.NewConnectionRenderer
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SuperviseHostScope
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.SupervisorParams
import fleet.supervisor.api.SupervisorPriority
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity
import fleet.supervisor.impl.ship.ShipHostSupervisorEntity
import fleet.supervisor.impl.welcomescreen.WelcomeScreenActionId
import fleet.supervisor.impl.welcomescreen.WelcomeScreenInternalDataKeys
import fleet.supervisor.impl.welcomescreen.host.HostEmptyStateItem
import fleet.supervisor.impl.welcomescreen.host.toWelcomeScreenItemKey
import elnovia.model.ThemeKey
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

class ConnectSelectsHostEntryTest {
  private object TestSupervisor : ShipHostSupervisor<String, String, String, String> {
    override val key: SupervisorKey = SupervisorKey("test.connect")
    override val supervisorParamsSerializer: KSerializer<String> = String.serializer()
    override val hostIdSerializer: KSerializer<String> = String.serializer()
    override val hostParamsSerializer: KSerializer<String> = String.serializer()
    override val shipParamsSerializer: KSerializer<String> = String.serializer()
    override val priority: SupervisorPriority = SupervisorPriority.SSH
    override fun unpack(params: String): SupervisorParams<String, String, String> = error("not unpacked here")
    override val name: String = "Test"
    override val icon: ThemeKey<String> = IconKeys.terminal
    override fun displayName(hostId: String, hostParams: String): String = hostId
    override suspend fun SuperviseHostScope.supervise(hostId: String, hostParams: Query<String>,
                                                      hostShips: suspend CoroutineScope.(ShipsHost<String>) -> Unit) = awaitCancellation()
  }

  // Connect selected the new host's side bar entry before the welcome screen's worker had made it (Host.kt), and the
  // welcome screen, finding no such entry, fell back to its Workspaces page.
  @Test
  fun `Connect selects the new host once its side bar entry is there`(): Unit = runBlocking(Transactor()) {
    var connect: (ClosureContext.(Any, Any) -> Unit)? = null
    val form = object : NewConnectionRenderer<Any, Any> {
      @Composable
      override fun ElnoviaContext.ContentView(modifier: Modifier, success: ClosureContext.(Any, Any) -> Unit) {
        Box(modifier) { connect = success }
      }
    }
    @Suppress("UNCHECKED_CAST")
    val supervisorEntity = change {
      new(ShipHostSupervisorEntity) {
        it[ShipHostSupervisorEntity.Key] = TestSupervisor.key
        it[ShipHostSupervisorEntity.Supervisor] = TestSupervisor as ShipHostSupervisor<Any, Any, Any, Any>
      }
    }
    // whether the entry was there when the welcome screen's Select Side Bar Item came
    val selectedWithEntry = CompletableDeferred<Boolean>()
    var entryMade = false
    val select = buildAction(id = WelcomeScreenActionId.SelectSideBarItem.id, name = "Select Active Side Bar Item") {
      required(WelcomeScreenInternalDataKeys.sideBarKey)
      callback { selectedWithEntry.complete(entryMade) }
    }
    val reteJob = SupervisorJob()
    val scope = PluginScope(FrontendPlugin, transactor() + Rete(CoroutineScope(transactor() + reteJob)) + reteJob)
    val db = transactor().lastKnownDb
    val scene = ImageComposeScene(600, 400)
    SwingUtilities.invokeAndWait {
      asOf(db) {
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides scope) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
              Box(Modifier.contextActions(select), content = newConnectionBox(form, supervisorEntity))
            }
          }
        }
        repeat(3) { scene.render() }
      }
    }
    try {
      SwingUtilities.invokeAndWait { connect!!.invoke(ClosureContext.Companion, "host-1", "127.0.0.1:2256") }
      val host = withTimeout(5000) { while (ShipHostEntity.all().none()) delay(10); ShipHostEntity.all().single() }
      delay(200)
      // the entry as the welcome screen's worker makes it
      change {
        entryMade = true
        new(WelcomeScreenItemExtensionEntity) {
          it[WelcomeScreenItemExtensionEntity.keyAttr] = host.toWelcomeScreenItemKey()
          it[WelcomeScreenItemExtensionEntity.itemAttr] = HostEmptyStateItem(host.toWelcomeScreenItemKey())
        }
      }
      assertTrue(withTimeout(5000) { selectedWithEntry.await() }, "the host was selected before its side bar entry was there")
    }
    finally {
      reteJob.cancel()
      SwingUtilities.invokeAndWait { scene.close() }
    }
  }
}
