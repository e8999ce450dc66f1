package fleet.authentication

import com.jetbrains.rhizomedb.asOf
import elnovia.windowManagement.extensions.DesktopWindowManager
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class JbaLogInActionTest {
  @Test
  fun `Log In is registered and a sign-in that cannot start tells the user and leaves the user signed out`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      loadPlugins(this, listOf(FrontendPlugin()))
      withTimeout(30.seconds) {
        transactor().dbState.map { db -> asOf(db) { jbaAuthenticationStatus() } }
          .first { it != JbaAuthenticationStatus.RecoveryInProgress }
      }
      asOf(transactor().lastKnownDb) {
        assertEquals(1, ActionEntity.all().count { it.identifier == AuthenticationActionId.JBALogIn })
      }
      // No region URL mapper is in this context, so the sign-in fails before any browser or server is asked.
      withTimeout(30.seconds) { JbaLogIn.run(DesktopWindowManager, 1L) }
      asOf(transactor().lastKnownDb) {
        assertTrue(NotificationEntity.all().any { it.title == "Failed to log in to JetBrains Account" && it.description != null })
        assertEquals(JbaAuthenticationStatus.NoAuthentication, jbaAuthenticationStatus())
      }
      coroutineContext[Job]!!.children.forEach { it.cancel() }
    }
}
