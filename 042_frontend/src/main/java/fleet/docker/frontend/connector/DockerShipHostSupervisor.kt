/*
 * Adapts Docker containers to the ship-host supervisor contract. unpack splits an open request
 * into a host id (the container id), host params (shutdown action and optional ssh settings) and
 * optional workspace params. supervise takes the first host params value and runs
 * connectToDockerContainer. Failures are logged, reported with a status that matches the exception
 * type, and turned into fail calls, while cancellation is reported and rethrown. displayName
 * resolves the id to a stored container's name.
 */
package fleet.docker.frontend.connector

import com.jetbrains.rhizomedb.entities
import fleet.common.download.DownloadingException
import fleet.docker.common.DockerContainer
import fleet.docker.common.DockerEntityWithName
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Query
import fleet.kernel.rete.first
import fleet.supervisor.api.NewConnectionRenderer
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SuperviseHostScope
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.SupervisorParams
import fleet.supervisor.api.SupervisorPriority
import fleet.util.singleOrNullOrThrow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import elnovia.model.ThemeKey

class DockerShipHostSupervisor(internal val pluginScope: PluginScope) :
  ShipHostSupervisor<OpenDockerContainerRequest, String, DockerSupervisorHostParams, DockerSupervisorWorkspaceParams> {

  override val key: SupervisorKey = DockerSupervisorKey
  override val name = "Docker"
  override val icon: ThemeKey<String> = IconKeys.docker
  override val supervisorParamsSerializer: KSerializer<OpenDockerContainerRequest> = OpenDockerContainerRequest.serializer()
  override val hostIdSerializer: KSerializer<String> = String.serializer()
  override val hostParamsSerializer: KSerializer<DockerSupervisorHostParams> = DockerSupervisorHostParams.serializer()
  override val shipParamsSerializer: KSerializer<DockerSupervisorWorkspaceParams> = DockerSupervisorWorkspaceParams.serializer()
  override val priority: SupervisorPriority = SupervisorPriority.Docker
  override val disconnectAfterLastShip: Boolean = true
  override val newConnectionRenderer: NewConnectionRenderer<String, DockerSupervisorHostParams> = DockerNewConnection

  override fun unpack(
    params: OpenDockerContainerRequest,
  ): SupervisorParams<String, DockerSupervisorHostParams, DockerSupervisorWorkspaceParams> {
    // Ship params exist only when the request names a workspace. For example, containerId "abc"
    // with a null workspaceId yields host id "abc" and null ship params. projectDir is passed
    // positionally as the third constructor argument.
    return SupervisorParams<String, DockerSupervisorHostParams, DockerSupervisorWorkspaceParams>(
      hostId = params.containerId,
      hostParams = DockerSupervisorHostParams(
        shutdownAction = params.shutdownAction,
        sshConnectionSettings = params.sshConnectionSettings,
      ),
      shipParams = params.workspaceId?.let { workspaceId ->
        DockerSupervisorWorkspaceParams(workspaceId = workspaceId, forwardedPorts = params.forwardedPorts, params.projectDir)
      }
    )
  }

  override fun displayName(hostId: String, hostParams: DockerSupervisorHostParams): String {
    // Entities sharing the id attribute are narrowed to containers, so other named Docker entities
    // with the same id are ignored; with no container the raw id is used.
    val container = entities(DockerEntityWithName.idAttr, hostId).filterIsInstance<DockerContainer>().singleOrNullOrThrow()
    return container?.name ?: hostId
  }

  override suspend fun SuperviseHostScope.supervise(
    hostId: String,
    hostParams: Query<DockerSupervisorHostParams>,
    hostShips: suspend CoroutineScope.(ShipsHost<DockerSupervisorWorkspaceParams>) -> Unit,
  ) {
    // Read before the try so every catch block can still tell whether ssh settings were given;
    // later updates to the query are not seen by this call.
    val myHostParams = hostParams.first()
    try {
      connectToDockerContainer(
        hostId,
        myHostParams,
        hostShips
      )
    }
    catch (e: CancellationException) {
      // Cancellation is logged at info level, then rethrown so it keeps propagating through the
      // caller's coroutine scope; this catch must stay ahead of the Throwable one.
      DockerSupervisor.log.info { e.stackTraceToString() }
      // The withSsh flag is true exactly when ssh connection settings were given.
      reportDockerOpened(withSsh = myHostParams.sshConnectionSettings != null, DockerSupervisorReports.DockerSupervisorStatus.CANCEL)
      throw e
    }
    catch (e: DownloadingException) {
      // Caught before the generic Throwable handler so the download error's user-facing text
      // reaches fail instead of "Unknown error".
      DockerSupervisor.log.error { e.uiVisibleError }
      reportDockerOpened(withSsh = myHostParams.sshConnectionSettings != null, DockerSupervisorReports.DockerSupervisorStatus.DOWNLOADING_ERROR)
      fail(e.uiVisibleError)
    }
    catch (e: Throwable) {
      DockerSupervisor.log.error(e)
      reportDockerOpened(withSsh = myHostParams.sshConnectionSettings != null, DockerSupervisorReports.DockerSupervisorStatus.UNKNOWN_ERROR)
      fail("Unknown error", description = e.message)
    }
  }

  internal suspend fun connectToDockerContainer(
    containerId: String,
    hostParams: DockerSupervisorHostParams,
    hostShips: suspend CoroutineScope.(ShipsHost<DockerSupervisorWorkspaceParams>) -> Unit,
  ) {
    // coroutineScope returns only after all work started by the block finishes, and a child
    // failure surfaces here as an exception that supervise's catch blocks handle.
    coroutineScope(DockerShipHostSupervisorConnectToDockerContainerClosure2(
      hostParams,
      containerId,
      this,
      hostShips
    ))
  }
}
