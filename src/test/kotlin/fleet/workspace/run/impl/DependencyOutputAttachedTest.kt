package fleet.workspace.run.impl

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.TerminalCommand
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.newShared
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.util.UID
import fleet.workspace.run.api.StandardOutputAttacher
import fleet.workspace.run.api.StandardOutputEntity
import fleet.workspace.run.api.appendStdout
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject

class DependencyOutputAttachedTest {
  // A configuration with dependsOn runs as a sequential node whose first node is the dependency's own run, itself a
  // sequential node of that configuration's task; the run tab attaches to the outer node, and what the dependency prints
  // must reach it.
  @Test
  fun `the output of a configuration run as a dependency reaches the tab of the run that depends on it`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val task = RunTask("withdep", TaskType("command"), FileAddress(HostId(UID.random()), ProtocolPath.of("/ws", Os.Linux)), JsonObject(emptyMap()))
      val (outer, output) = change {
        new(OutputAttacherEntity) {
          it[OutputAttacherEntity.priorityAttr] = 0
          it[OutputAttacherEntity.attacherAttr] = StandardOutputAttacher
        }
        val outer = newShared(SequentialRunNodeEntity::class, SequentialRunTaskLauncherLaunchSequentiallySequentialRunNodeEntityClosure1x1(task))
        val dependency = newShared(SequentialRunNodeEntity::class, SequentialRunTaskLauncherLaunchSequentiallySequentialRunNodeEntityClosure1x1(task.copy(title = "dep")))
        val node = shared { RunNodeEntity("dep", RunNodeStatus.RUNNING) }
        SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x1(dependency, node, java.util.concurrent.atomic.AtomicReference(0L)).invoke(this)
        SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x1(outer, dependency, java.util.concurrent.atomic.AtomicReference(0L)).invoke(this)
        outer to StandardOutputEntity(node)
      }
      output.appendStdout("dep 1")
      val commands = withTimeout(5000) {
        AttachApiImpl(PluginScope(RunWorkspacePlugin, EmptyCoroutineContext)).attach(outer.deprecatedUid(), emptyFlow(), 0).first()
      }
      assertEquals(listOf("dep 1"), commands.map { (it as TerminalCommand.AppendHistory).line.text() })
    }
}
