package fleet.supervisor.impl.welcomescreen

import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.new
import fleet.dock.api.ShipId
import fleet.dock.connectors.SupervisorShipParams
import fleet.frontend.FrontendEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.ui.workspaces.EmptyStateRendererEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.supervisor.impl.SupervisorPlugin
import java.lang.reflect.Proxy
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class WelcomeScreenEmptyStateMatchTest {
  private val window = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WindowEntity::class.java)) { _, _, _ ->
    error("the window is not read")
  } as WindowEntity

  // Every frontend loads the supervisor's plugin: the welcome screen is the empty state of the supervisor's windows
  // only, the windows of a workspace keep their own (the shortcuts and the file tree beside them).
  @Test
  fun `the welcome screen renders the empty windows of the supervisor's frontend only`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      loadPlugins(this, listOf(SupervisorPlugin()))
      val workspaceFrontend = change { new(FrontendEntity) { it[FrontendEntity.shipIdAttr] = ShipId("workspace") } }
      asOf(transactor().lastKnownDb) {
        assertEquals(listOf(false), EmptyStateRendererEntity.all().map { it.match(window) })
      }
      change { workspaceFrontend[FrontendEntity.shipParamsAttr] = SupervisorShipParams() }
      asOf(transactor().lastKnownDb) {
        assertEquals(listOf(true), EmptyStateRendererEntity.all().map { it.match(window) })
      }
      coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
    }
}
