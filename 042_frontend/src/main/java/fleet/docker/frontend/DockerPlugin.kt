/*
 * Registers the Docker frontend's contributions when the plugin loads: build progress, the
 * connector, devcontainer support, dialog renderers, views, settings, an image-pull goto provider,
 * actions, schema completions, run tasks, a port-forwarding ship command, an event log group and a
 * background worker. Everything happens inside `load`, and `pluginScope` is handed to the
 * contributions that take it.
 */
package fleet.docker.frontend

import fleet.common.NetworkService
import fleet.common.currentWorkspace
import fleet.common.fus.eventLogGroup
import fleet.common.hostOrDie
import fleet.common.ship.ShipCommandHandler
import fleet.common.ship.shipCommandHandler
import fleet.common.topology.service
import fleet.dock.connectors.fus.FusApiKind
import fleet.docker.frontend.connector.DockerSupervisorReports
import fleet.docker.frontend.connector.registerConnector
import fleet.docker.frontend.containers.fsview.registerContainerFSView
import fleet.docker.frontend.devcontainers.vscode.registerVSCodeDevcontainersSupport
import fleet.docker.frontend.images.DockerPullImageFactory
import fleet.docker.frontend.images.DockerPushImageDialog
import fleet.docker.frontend.images.DockerRunWithCustomOptionsDialog
import fleet.docker.frontend.images.dockerPullImageFactoryID
import fleet.docker.frontend.progress.dockerBuildProgress
import fleet.docker.frontend.ssh.DockerSSHConnectionDialog
import fleet.docker.frontend.utils.DockerActionIds
import fleet.docker.protocol.DockerImageName
import fleet.docker.protocol.DockerRunOptions
import fleet.frontend.actions.actions
import fleet.frontend.actions.registerKeyBoundableAction
import fleet.frontend.actions.reportedActions
import fleet.frontend.entityRenderer
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.run.api.runTasks
import fleet.frontend.settings.settings
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.saga
import fleet.kernel.waitForNotNull
import fleet.plugins.network.frontend.api.visiblyForwardPort
import fleet.schema.frontend.schemaCompletion
import fleet.util.async.catching

import kotlinx.coroutines.supervisorScope
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class DockerPlugin : Plugin<Unit> {
  /**
   * The companion object is the plugin's key, and the `key` getter returns it, so every instance
   * reports the same key.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> get() = DockerPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    dockerBuildProgress()
    registerConnector(pluginScope)
    registerVSCodeDevcontainersSupport()
    // The render options are ignored; only the entity is passed to the push dialog's `render`.
    entityRenderer(DockerPushImageDialog::class) { entity, _: RenderOptions ->
      DockerPushImageDialog.render(entity, this)
    }
    entityRenderer(DockerRunWithCustomOptionsDialog::class, DockerPluginLoadClosure2)
    entityRenderer(DockerSSHConnectionDialog::class, DockerPluginLoadClosure3)
    dockerView()
    registerContainerFSView()
    settings(DockerPluginLoadClosure4)
    gotoProviderFactory(dockerPullImageFactoryID, DockerPullImageFactory())
    // This is the one closure built with the current `ContributionScope` as an argument.
    actions(DockerPluginLoadClosure5(this))

    registerKeyBoundableAction(DockerActionIds.Delete.id)

    reportedActions(DockerPluginLoadClosure6)

    // Completion is registered separately for the image name schema and for the run options
    // schema.
    schemaCompletion(DockerImageName, DockerPluginLoadClosure7)

    schemaCompletion(DockerRunOptions, DockerPluginLoadClosure8)

    runTasks(DockerPluginLoadClosure9)

    // Forwards the ports given as a JSON array in "ports" through the workspace host's network service
    shipCommandHandler("forwardPorts", object : ShipCommandHandler {
      override suspend fun perform(params: Map<String, Any?>): Any {
        // The value must be a JSON array of integers in a string, e.g. "[8080,3000]" gives [8080,
        // 3000]; if the key is missing or the text fails to parse, it throws
        // IllegalArgumentException.
        val ports = params["ports"]?.let { it as String }?.let { catching { Json.decodeFromString(ListSerializer(Int.serializer()), it) }.getOrNull() } ?: throw IllegalArgumentException("Cannot parse forwarded ports from `$params`")
        // Suspends until there is a current workspace whose host offers a `NetworkService`.
        val networkService = waitForNotNull { currentWorkspace()?.hostOrDie?.service<NetworkService>() }
        saga(pluginScope, networkService) {
          supervisorScope {
            // Each port is forwarded to the same number, so 8080 maps to 8080.
            ports.forEach { port: Int ->
              networkService.visiblyForwardPort(pluginScope, port, port)
            }
          }
        }
        // The result is an empty string whatever was forwarded.
        return ""
      }
    })
    eventLogGroup(DockerSupervisorReports::DockerSupervisorEventGroup, kind = FusApiKind.Main)
    // The worker runs the Docker worker controller with the plugin's scope.
    worker {
      dockerWorkerController(pluginScope)
    }

    dockerRunCurrentFile()
  }
}
