/*
 * Mirrors build progress from each BuildProgressApi backend into local database entities. One
 * durable task is launched per backend; a build node is looked up by progress id or created along
 * with its PTY output, then the backend's events are collected into that node and its output.
 */
package fleet.workspace.run.impl.build

import com.jetbrains.rhizomedb.entity

import fleet.api.BuildProgressApi
import fleet.api.BuildProgressDescriptor
import fleet.api.ExitStatus
import fleet.api.exec.ExecApiProcess
import fleet.common.run.impl.build.BuildProgressEntity
import fleet.common.topology.Service
import fleet.common.topology.each
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.launchOnEach
import fleet.kernel.shared
import fleet.kernel.withEntities
import fleet.rpc.client.durable
import fleet.workspace.run.api.PtyOutputEntity
import fleet.workspace.run.api.ptyOutputEntity

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel

suspend fun backendBuildProgressUpdating(pluginScope: PluginScope) {
  // Each matched backend gets its own launched block, and the closure receives that backend
  // together with the plugin scope.
  each(BuildProgressApi).launchOnEach { backend ->
    durable(BackendBuildProgressUpdatingBackendBuildProgressUpdatingClosure2x1(backend, pluginScope))
  }
}

internal suspend fun getOrCreateBuildProgressNode(pluginScope: PluginScope, progress: BuildProgressDescriptor): BuildProgressEntity {
  // An existing node with this progress id is returned as is; only on a miss is a new one created
  // inside a change.
  return entity(BuildProgressEntity.idAttr, progress.id)
         ?: change {
           // The node and its PTY output are created in the same change, so the requireNotNull in
           // appendToBuildOutput holds for nodes made here.
           shared(BackendBuildProgressUpdatingGetOrCreateBuildProgressNodeClosure2x1(progress)).also {
             // An already finished process whose only purpose is to back the PTY output of the build node
             val process = ExecApiProcess(null,
                                          Channel(),
                                          Channel(Channel.UNLIMITED),
                                          Channel(Channel.UNLIMITED),
                                          Channel(),
                                          CompletableDeferred(ExitStatus.ExitCode(0)),
                                          true)
             PtyOutputEntity(process, it, pluginScope, 300)
           }
         }
}


internal suspend fun appendToBuildOutput(pluginScope: PluginScope,
                                         backend: Service<BuildProgressApi>,
                                         progress: BuildProgressDescriptor) {
  val buildProgressEntity = getOrCreateBuildProgressNode(pluginScope, progress)
  // A freshly created node has no recorded event id and subscribes from 0, while a reused node
  // passes its stored lastReceivedEventId.
  val buildProgressEvents = backend.api.subscribe(progress.id, buildProgressEntity.lastReceivedEventId ?: 0)
  val ptyOutputEntity = requireNotNull(buildProgressEntity.ptyOutputEntity) {
    "PTY output entity should be created for $buildProgressEntity"
  }
  // Events are collected while both the build node and its PTY output are held through
  // withEntities.
  withEntities(buildProgressEntity, ptyOutputEntity) {
    buildProgressEvents.collect(BackendBuildProgressUpdatingAppendToBuildOutputClosure2x1(progress, ptyOutputEntity, buildProgressEntity))
  }
}
