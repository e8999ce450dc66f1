/*
 * Connects a remote host over SSH, installs the launcher and ship files there, starts a remote fsd
 * ship and forwards a local port to it. unpack turns an open request into host id and params,
 * reusing a known host entity when one is found. installRemote asks the server for its platform,
 * uploads the launcher, builds the ship descriptor and plugins config with newShipConfig, uploads
 * the listed files and records the result with rememberHostState. withRemoteFsdShip launches the
 * ship through launchFsdShip, runs the caller's body behind port forwarding, and shuts the remote
 * side down afterwards if the connection is still open.
 */
package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.bundles.ResolvedPluginsConfig
import fleet.dock.api.ShipDescriptor
import fleet.frontend.icons.IconKeys
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Query
import fleet.kernel.rete.first
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.EditConnectionRenderer
import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.NewConnectionRenderer
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SuperviseHostScope
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.SupervisorParams
import fleet.supervisor.api.SupervisorPriority
import fleet.supervisor.api.shipHostEntity
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import fleet.supervisor.api.util.downloadLauncherForSupervisorOrUseLocal
import fleet.supervisor.api.util.getFsdShipId
import fleet.supervisor.api.util.getLaunchFsdShipRequestFilePath
import fleet.supervisor.api.util.prepareRemotePluginsConfig
import fleet.supervisor.api.util.prepareRemoteShipDescriptor
import fleet.util.UID
import fleet.util.async.catching

import java.nio.file.Path
import kotlin.io.path.name

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.KSerializer

import elnovia.model.ThemeKey

class SshHostSupervisor(val pluginScope: PluginScope) : ShipHostSupervisor<OpenSshRequest, UID, SshHostParams, SshWorkspaceParams> {

  override val key: SupervisorKey = sshSupervisorKey
  override val name: String = "SSH"
  override val icon: ThemeKey<String> = IconKeys.terminal
  override val supervisorParamsSerializer: KSerializer<OpenSshRequest> = OpenSshRequest.serializer()
  override val hostIdSerializer: KSerializer<UID> = UID.serializer()
  override val hostParamsSerializer: KSerializer<SshHostParams> = SshHostParams.serializer()
  override val shipParamsSerializer: KSerializer<SshWorkspaceParams> = SshWorkspaceParams.serializer()
  override val priority: SupervisorPriority = SupervisorPriority.SSH
  override val disconnectAfterLastShip: Boolean = false
  override val newConnectionRenderer: NewConnectionRenderer<UID, SshHostParams> = SshNewConnection
  override val editConnectionRenderer: EditConnectionRenderer<SshHostParams> = SshEditConnection

  override suspend fun SuperviseHostScope.supervise(
    hostId: UID,
    hostParams: Query<SshHostParams>,
    hostShips: suspend CoroutineScope.(ShipsHost<SshWorkspaceParams>) -> Unit,
  ) {
    // coroutineScope makes supervise return only after the block and every coroutine it launches
    // have finished, and a failure in one child cancels the others.
    coroutineScope(SuperviseHostBlock(hostParams, this, this@SshHostSupervisor, hostId, hostShips))
  }

  /**
   * A non-blank displayName wins; otherwise a blank or null username and a null port are dropped,
   * so username "dev", hostname "box", port 2222 gives "dev@box:2222", and port 22 gives
   * "dev@box".
   */
  override fun displayName(hostId: UID, hostParams: SshHostParams): String {
    // the default ssh port 22 is not shown
    return hostParams.displayName?.ifBlank { null }
           ?: ("${hostParams.username?.ifBlank { null }?.let { "$it@" } ?: ""}${hostParams.hostname}${hostParams.port?.takeUnless { it == 22 }?.let { ":$it" } ?: ""}")

  }

  /**
   * Same rule as displayName but never includes the username, so hostname "box" with port 2222
   * gives "box:2222".
   */
  override fun shortDisplayName(hostId: UID, hostParams: SshHostParams): String {
    return hostParams.displayName?.ifBlank { null }
           ?: ("${hostParams.hostname}${hostParams.port?.takeUnless { it == 22 }?.let { ":$it" } ?: ""}")

  }

  override fun unpack(params: OpenSshRequest): SupervisorParams<UID, SshHostParams, SshWorkspaceParams> {
    val connectionArguments = params.connectionArguments
    val defaultSshHostParams = SshHostParams(
      hostname = connectionArguments.host,
      port = connectionArguments.port,
      username = connectionArguments.username,
      identityFile = connectionArguments.identityFile,
      displayName = connectionArguments.displayName,
    )
    // An explicit hostId is looked up first; if it is absent or has no entity, the search falls
    // back to findSuitableKnownHost with params built from the request.
    val knownHost = connectionArguments.hostId?.let { existingHostId ->
      shipHostEntity(existingHostId)
    } ?: findSuitableKnownHost(defaultSshHostParams)
    // When a known host is found, its stored id and params replace the request's host, port,
    // username and other values; otherwise a fresh random UID is paired with the request's values,
    // and shipParams stays null when no workspaceId was given.
    return SupervisorParams(
      hostId = knownHost?.hostId?.get(hostIdSerializer) ?: UID.random(),
      hostParams = knownHost?.hostParams?.get(hostParamsSerializer) ?: defaultSshHostParams,
      shipParams = connectionArguments.workspaceId?.let { workspaceId ->
        SshWorkspaceParams(workspaceId = workspaceId)
      },
    )
  }

  internal suspend fun withRemoteSetup(
    hostId: UID,
    params: Query<SshHostParams>,
    hostStatusFlow: MutableStateFlow<HostConnectionStatus>,
    connection: FleetSshConnection,
    body: suspend CoroutineScope.(SshShipsHost) -> Unit,
  ) {
    // Wraps the setup in coroutineScope, so this returns only when body and anything it launches
    // are done.
    coroutineScope(SshHostSupervisorWithRemoteSetupClosure2(connection, this, params, hostStatusFlow, hostId, body))
  }

  internal suspend fun newShipConfig(
    platform: Platform,
    remoteCacheDir: ProtocolPath,
  ): Triple<ShipDescriptor, ResolvedPluginsConfig?, Map<ProtocolPath, ProtocolPath>> {
    // The same local code cache feeds both the ship descriptor and the plugins config, and both
    // point at one remote "downloaded-code-cache" child of remoteCacheDir.
    val codeCache = resolveCodeCache()
    val remoteCodeCacheDir: ProtocolPath = remoteCacheDir.resolveChild("downloaded-code-cache")
    val (remoteDownloadedShipDescriptor,
         remoteShipDescriptorUploads) = prepareRemoteShipDescriptor(targetPlatform = platform,
                                                                    codeCache = codeCache,
                                                                    remoteCodeCachePath = remoteCodeCacheDir,
                                                                    downloadApi = waitForNotNull(SshHostSupervisorNewShipConfigClosure2))
    val (remotePluginsConfig,
         remotePluginConfigUploads) = prepareRemotePluginsConfig(codeCache = codeCache,
                                                                 remoteCodeCachePath = remoteCodeCacheDir)
    // Map plus keeps both upload sets; if a key occurs in both, the plugins-config entry overrides
    // the descriptor entry.
    val remoteUploadFiles = remoteShipDescriptorUploads + remotePluginConfigUploads
    return Triple(first = remoteDownloadedShipDescriptor,
                  second = remotePluginsConfig,
                  third = remoteUploadFiles)
  }

  internal suspend fun installRemote(
    host: ShipHostEntity,
    connection: FleetSshConnection,
    fleetVersion: String,
  ): Triple<ShipDescriptor, ResolvedPluginsConfig?, SshSupervisorHostStateEntity> {
    logger.info { "New setup required. Fleet version: $fleetVersion" }
    // The remote platform is fetched first because the cache directory, launcher download,
    // launcher upload and ship descriptor all depend on it.
    val platform = connection.requestSshServerPlatform()

    val remoteCacheDir = connection.getRemoteCacheDir(platform)
    val localLauncherPath = downloadLauncherForSupervisorOrUseLocal(fleetVersion, platform, waitForNotNull(SshHostSupervisorInstallRemoteLocalLauncherPathClosure))
    // The returned remote launcher path is kept and later used to launch the ship, query ships and
    // shut them down.
    val remoteLauncherPathString = connection.uploadLauncher(localLauncherPath, remoteCacheDir, platform)

    // prepare fsd files
    val (newShipDescriptor, newShipPluginsConfig, uploads) = newShipConfig(platform, remoteCacheDir)
    // Keys are turned into NIO paths because uploadWithProgress takes Path keys, as in
    // launchFsdShip, where the key is the local request file and the value the remote directory.
    connection.uploadWithProgress(uploads.mapKeys { (remote, _) -> remote.toNio() }, platform)

    // The descriptor signature bytes and the plugins config hashCode are stored as given, each
    // null when the source is null, together with platform, cache dir and launcher path.
    return Triple(
      newShipDescriptor,
      newShipPluginsConfig,
      rememberHostState(host, platform, remoteCacheDir, remoteLauncherPathString, newShipDescriptor.signature?.bytes, newShipPluginsConfig?.hashCode())
    )
  }

  internal suspend fun rememberHostState(
    host: ShipHostEntity,
    platform: Platform,
    remoteCacheDir: ProtocolPath,
    remoteLauncherPathString: String,
    newShipDescriptorSignature: ByteArray?,
    newShipPluginsConfigHash: Int?,
  ): SshSupervisorHostStateEntity = change(
    SshHostSupervisorRememberHostStateClosure2(host, platform, remoteCacheDir, remoteLauncherPathString,
                                               newShipDescriptorSignature, newShipPluginsConfigHash)
  )

  internal suspend fun FleetSshConnection.withRemoteFsdShip(
    newShipDescriptor: ShipDescriptor,
    fleetVersion: String,
    platform: Platform,
    hostParams: Query<SshHostParams>,
    remoteCacheDir: ProtocolPath,
    remoteLauncherPathString: String,
    hostStatusFlow: MutableStateFlow<HostConnectionStatus>,
    body: suspend CoroutineScope.(RemoteFsdEndpointsEntity) -> Unit,
  ) {
    // Host params are read once to launch the ship; the full query is still handed to the
    // forwarding closure.
    val initialSshHostParams = hostParams.first()
    val remoteFsdShipPort = launchFsdShip(newShipDescriptor, fleetVersion, platform, initialSshHostParams, remoteCacheDir, remoteLauncherPathString)
    // The launched port is held in a MutableStateFlow that the forwarding closure also receives,
    // so forwarding tracks whatever port the flow holds rather than a fixed value.
    val remoteFsdShipPortFlow = MutableStateFlow<Int?>(remoteFsdShipPort)
    try {
      withLocalPortForwardingFlow(remoteFsdShipPortFlow,
                                  body = SshHostSupervisorWithRemoteFsdShipClosure2(this@SshHostSupervisor, this, platform,
                                                                                     remoteLauncherPathString, newShipDescriptor,
                                                                                     hostStatusFlow, fleetVersion, hostParams,
                                                                                     remoteCacheDir, remoteFsdShipPortFlow, body))
    }
    finally {
      // the remote ship can only be shut down while the connection is still open
      val remoteIsUp = isConnected()
      when {
        remoteIsUp -> {
          // NonCancellable lets the shutdown calls suspend and finish even when this coroutine is
          // already being cancelled.
          withContext(NonCancellable, SshHostSupervisorWithRemoteFsdShipClosure3(this, remoteLauncherPathString, platform))
        }
        else -> {
          logger.warn { "Skipping dock/fsd shutdown because ssh connection is no longer open." }
        }
      }
    }
  }


  internal suspend fun FleetSshConnection.hasFsdShip(platform: Platform,
                                                     remoteLauncherPathString: String,
                                                     shipDescriptor: ShipDescriptor): Boolean {
    // Any failure of getShips is treated as no ship; the result is true only when the returned map
    // contains this descriptor's fsd ship id.
    return getShips(platform, remoteLauncherPathString).getOrNull()?.let {
      it.containsKey(shipDescriptor.getFsdShipId())
    } ?: false
  }

  internal suspend fun FleetSshConnection.launchFsdShip(
    shipDescriptor: ShipDescriptor,
    fleetVersion: String,
    platform:Platform,
    hostParams: SshHostParams,
    remoteCacheDir: ProtocolPath,
    remoteLauncherPathString: String,
  ): Int {
    logger.info { "Setting up remote fsd ship" }
    // The request file path comes from the descriptor and is uploaded into remoteCacheDir as a
    // directory target.
    val launchFsdShipRequestPath = Path.of(shipDescriptor.getLaunchFsdShipRequestFilePath())
    // A failed upload of the request file does not stop the launch attempt; the installation upload
    // in installRemote fails the setup instead.
    catching { uploadWithProgress(mapOf(launchFsdShipRequestPath to remoteCacheDir), platform) }
      .onFailure { logger.warn(it) { "Failed to upload the launch fsd ship request file" } }
    // The remote path is rebuilt from the cache dir plus only the file name, matching where the
    // upload placed it: a local ".../req.json" becomes remoteCacheDir child "req.json".
    val launchFsdShipRequestRemotePath = remoteCacheDir.resolveChild(launchFsdShipRequestPath.name)
    val remoteFsdShipPort = launchShipViaSsh(remoteLauncherPathString,
                                             launchFsdShipRequestRemotePath.joinToString(), hostParams, platform, fleetVersion)

    // The port returned by launchShipViaSsh is what withRemoteFsdShip forwards locally.
    return remoteFsdShipPort
  }
}
