package fleet.authentication

import com.jetbrains.rhizomedb.asOf
import fleet.frontend.FrontendPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class JbaAuthenticationStatusTest {
  @Test
  fun `the frontend has a sign-in status from its start, not signed in once recovery found no stored user`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      loadPlugins(this, listOf(FrontendPlugin()))
      val status = withTimeout(30.seconds) {
        transactor().dbState.map { db -> asOf(db) { jbaAuthenticationStatus() } }
          .first { it != JbaAuthenticationStatus.RecoveryInProgress }
      }
      assertEquals(JbaAuthenticationStatus.NoAuthentication, status)
      coroutineContext[Job]!!.children.forEach { it.cancel() }
    }
}
