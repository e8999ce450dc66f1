package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.byEntityType
import fleet.dock.api.Ship
import fleet.dock.api.ShipState
import fleet.dock.connectors.NewConnectionNavigationParams
import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.dock.connectors.WelcomeScreenParams
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.createWindow
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.transactor
import fleet.supervisor.impl.welcomescreen.externalNavigationRequest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking

class ShowWelcomeScreenTest {
  // "Connect to SSH…" with a welcome window open made a second one beside it: the open one shows the form instead.
  @Test
  fun `the welcome screen is shown in the welcome window that is open`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val open = change { createWindow() }
      val frontendShip = object : Ship {
        override val meta: Map<String, Any?> = emptyMap()
        override val state = MutableStateFlow(ShipState(emptyMap()))
        override fun perform(command: String, params: Map<String, Any>): Any? = null
      }
      SupervisorShipImpl(this, frontendShip, CompletableDeferred())
        .showWelcomeScreen(WelcomeScreenParams(navigationParams = NewConnectionNavigationParams("fleet.ssh.supervisor")))
      asOf(transactor().lastKnownDb) {
        assertEquals(listOf(open), byEntityType(WindowEntity::class).toList())
        assertEquals(WelcomeScreenItemKey.Connections, open.externalNavigationRequest?.item)
      }
    }
}
