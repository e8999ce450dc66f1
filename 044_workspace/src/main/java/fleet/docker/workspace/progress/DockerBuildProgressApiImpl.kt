/*
 * Turns a channel of text lines into a build progress entry in the kernel database. Within one
 * change it creates a titled entity with a fresh random id. It then wraps the channel as the
 * stdout of a process whose exit status is already code 0. Last, it attaches a PtyOutputEntity to
 * that entity under the plugin scope.
 */
package fleet.docker.workspace.progress

import fleet.api.ExitStatus
import fleet.api.exec.ExecApiProcess
import fleet.api.ProcessCommand
import fleet.docker.common.progress.DockerBuildProgressApi
import fleet.docker.common.progress.DockerBuildProgressApi.DockerEntityWithOutput
import fleet.docker.common.progress.DockerBuildProgressId
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.rpc.core.Blob
import fleet.rpc.core.util.map
import fleet.util.UID
import fleet.workspace.run.api.PtyOutputEntity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

class DockerBuildProgressApiImpl(private val pluginScope: PluginScope) : DockerBuildProgressApi {
  override suspend fun createBuildProgressEntity(output: ReceiveChannel<String>, title: String) {
    change {
      val entity = withDefaultPart(2) {
        DockerEntityWithOutput.new {
          // A random UID gives each call its own id, so repeated builds with the same title stay
          // distinct entities.
          it[DockerEntityWithOutput.idAttr] = DockerBuildProgressId(UID.random())
          it[DockerEntityWithOutput.titleAttr] = title
        }
      }

      // Only stdout carries data; the other streams are closed right away
      val process = ExecApiProcess(
        pid = null,
        stdin = Channel<Blob>().apply { close() },
        stdout = output.map { Blob(it.toByteArray()) },
        stderr = Channel<Blob>().apply { close() },
        control = Channel<ProcessCommand>().apply { close() },
        exitStatus = CompletableDeferred(ExitStatus.ExitCode(0)),
        pty = true
      )

      // Created in the same change as its parent, so the progress entity and its output appear
      // together.
      PtyOutputEntity(
        execApiProcess = process,
        parent = entity,
        scope = pluginScope,
        initialDisplayHeight = 120
      )
    }
  }
}
