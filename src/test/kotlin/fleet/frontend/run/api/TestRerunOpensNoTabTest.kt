package fleet.frontend.run.api

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.SharedRunNodeIdentity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.layout.createWindow
import fleet.frontend.run.impl.RunPlugin
import fleet.frontend.run.impl.runTabEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.StartupBarrier
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertNull
import kotlin.test.assertNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json

class TestRerunOpensNoTabTest {
  // Rerun Failed Tests (the first commit's rerunTestNodes, 057 TestRerunKt) runs the failed tests' configuration with a
  // request that it hides (request.hidden = true in runConfigNode's context provider): its results go into the first
  // run's test tree, and no run tab of its own opens; a run of the same configuration that stays visible gets its tab.
  @Test
  fun `a test rerun's hidden request opens no run tab`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(FrontendPlugin(), RunPlugin()))
    val task = RunTask("fails", CommandLineTask.TYPE, FileAddress(HostId(UID.random()), ProtocolPath.of("/root", Os.Linux)),
                       Json.encodeToJsonElement(CommandLineTask.serializer(), CommandLineTask("true", listOf())))
    val user = change {
      createWindow()
      new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
    }
    val config = task.getOrCreateRunTaskConfiguration(null, user)
    suspend fun request(hide: Boolean): SharedRunNodeIdentity = change {
      shared {
        val request = RunnerRunTaskRunTaskRequestClosure3x1x1x1(config, user, false, task, true, false) {
          if (hide) it.hidden = true
        }.invoke(this)
        val node = RunNodeEntity("fails")
        new(SharedRunNodeIdentity) { it[SharedRunNodeIdentity.latestRootAttr] = node; it[SharedRunNodeIdentity.keyAttr] = UID.random().id }.also {
          request[RunTaskRequestEntity.RunNodeEntityAttr] = node
          request[RunTaskRequestEntity.SharedRunNodeIdentityAttr] = it
        }
      }
    }
    val rerun = request(hide = true)
    val visible = request(hide = false)
    withTimeout(10_000) { waitFor { visible.runTabEntity() != null } }
    delay(1_000)
    assertNull(rerun.runTabEntity(), "the rerun's hidden request got a run tab")
    assertNotNull(visible.runTabEntity())
    scope.coroutineContext[Job]!!.cancel()
  }
}
