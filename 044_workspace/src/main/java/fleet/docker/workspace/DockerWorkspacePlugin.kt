/*
 * Wires docker support into the workspace. It registers the worker-starter and build-progress
 * remote APIs under the dockerPlugin services and creates the docker launchers. It also starts a
 * worker that injects fsd into containers flagged for it.
 */
package fleet.docker.workspace

import fleet.common.topology.register
import fleet.docker.common.DockerContainer
import fleet.docker.common.progress.DockerBuildProgressApiRemoteApiDescriptorImpl
import fleet.docker.protocol.DockerWorkerStarterRemoteApiDescriptorImpl
import fleet.docker.workspace.injectfsd.injectFsd
import fleet.docker.workspace.launch.createDockerLaunchers
import fleet.docker.workspace.progress.DockerBuildProgressApiImpl
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.workspace.topology.workspaceServices

class DockerWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = DockerWorkspacePlugin

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    workspaceServices("dockerPlugin") {
      register(DockerWorkerStarterRemoteApiDescriptorImpl, DockerWorkerStarterImpl())
      register(DockerBuildProgressApiRemoteApiDescriptorImpl,
               DockerBuildProgressApiImpl(pluginScope))
    }

    createDockerLaunchers()

    worker {
      // Launches injectFsd for each DockerContainer entity that matches fsdRequested being true.
      DockerContainer.each().filter { it.fsdRequested }.launchOnEach { dc ->
        injectFsd(dc)
      }
    }
  }
}
