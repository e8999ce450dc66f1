package fleet.frontend.run.api

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.SharedRunNodeIdentity
import fleet.common.user.UserEntity
import fleet.docker.frontend.utils.ExecutionUtilsRunDockerProcessResultClosure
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json

class VisibleRunRequestTabTest {
  // Docker's Open Terminal asks for a visible run of `docker exec -it … sh` (the first commit's runDockerProcess request)
  // and says nothing of its tab; the workspace gives the request its run node and tab identity (286 RunRunnerClosure2x1).
  // The run tab worker of the Run plugin opens the run's tab, where the shell is.
  @Test
  fun `a visible run request that says nothing of its tab gets a run tab`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(FrontendPlugin(), RunPlugin()))
    val task = RunTask("Terminal: box", CommandLineTask.TYPE, FileAddress(HostId(UID.random()), ProtocolPath.of("/root", Os.Linux)),
                       Json.encodeToJsonElement(CommandLineTask.serializer(), CommandLineTask("docker", listOf("exec", "-it", "box", "/bin/sh"))))
    val identity = change {
      createWindow()
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      shared {
        val request = ExecutionUtilsRunDockerProcessResultClosure(user, task).invoke(this)
        val node = RunNodeEntity("Terminal: box")
        new(SharedRunNodeIdentity) { it[SharedRunNodeIdentity.latestRootAttr] = node; it[SharedRunNodeIdentity.keyAttr] = UID.random().id }.also {
          request[RunTaskRequestEntity.RunNodeEntityAttr] = node
          request[RunTaskRequestEntity.SharedRunNodeIdentityAttr] = it
        }
      }
    }
    withTimeout(10_000) { waitFor { identity.runTabEntity() != null } }
    scope.coroutineContext[Job]!!.cancel()
  }
}
