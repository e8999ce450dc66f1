package fleet.workspace

import fleet.api.ArchiveApi
import fleet.api.ArchiveApiRemoteApiDescriptorImpl
import fleet.api.CleanupApi
import fleet.api.CleanupApiFailure
import fleet.api.CleanupApiRemoteApiDescriptorImpl
import fleet.api.CleanupPolicy
import fleet.api.DownloadApi
import fleet.api.DownloadApiRemoteApiDescriptorImpl
import fleet.api.ExecApi
import fleet.api.ExecApiRemoteApiDescriptorImpl
import fleet.api.FindApi
import fleet.api.FindApiRemoteApiDescriptorImpl
import fleet.api.TextReplaceApi
import fleet.api.TextReplaceApiRemoteApiDescriptorImpl
import fleet.api.FsApi
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.FsInfo
import fleet.api.HostId
import fleet.api.LocalArchiveApi
import fleet.api.LocalDownloadApi
import fleet.api.LocalExecApi
import fleet.api.LocalFsApi
import fleet.api.LocalTCPSocketApi
import fleet.api.LocalUnixSocketApi
import fleet.api.LocalWatchApi
import fleet.api.ProjectRootsHookApi
import fleet.api.ProjectRootsHookApiRemoteApiDescriptorImpl
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.ScanApi
import fleet.api.ScanApiRemoteApiDescriptorImpl
import fleet.api.TCPSocketApi
import fleet.api.TCPSocketApiRemoteApiDescriptorImpl
import fleet.api.UnixSocketApi
import fleet.api.UnixSocketApiRemoteApiDescriptorImpl
import fleet.api.WatchApi
import fleet.api.WatchApiRemoteApiDescriptorImpl
import fleet.api.topology.ApiFqn
import fleet.api.topology.ApiInstanceDescription
import fleet.api.topology.EndpointDescription
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderDescription
import fleet.api.topology.ProviderId
import fleet.api.topology.TOPOLOGY_ENDPOINT_SERVICE_ID
import fleet.api.topology.TopologyEndpointApi
import fleet.api.topology.TopologyEndpointApiRemoteApiDescriptorImpl
import fleet.common.topology.servingHostKey
import fleet.git.protocol.GitHostApi
import fleet.git.protocol.GitHostApiRemoteApiDescriptorImpl
import fleet.java.protocol.FleetJdkFinderApi
import fleet.java.protocol.FleetJdkFinderApiRemoteApiDescriptorImpl
import fleet.protocol.run.AlacrittyApi
import fleet.protocol.run.AlacrittyApiRemoteApiDescriptorImpl
import fleet.rpc.core.InstanceId
import fleet.rpc.core.Serialization
import fleet.rpc.server.MapServiceLocator
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.ServiceImplementation
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext

/** Stands, as the path of the fsdaemon binary, for the file system served by this process ([withInProcessFsdInstance]). */
val IN_PROCESS_FSD_PATH: Path = Path.of("in-process-fsd")

private val servedDispatchers = ConcurrentHashMap<RealAddress, ServerRequestDispatcher>()

/** Runs [body] while [dispatcher] is known as the one of the server engine of this process listening at [address]. */
suspend fun <T> withServedDispatcher(address: RealAddress, dispatcher: ServerRequestDispatcher, body: suspend () -> T): T {
  servedDispatchers[address] = dispatcher
  try {
    return body()
  }
  finally {
    servedDispatchers.remove(address, dispatcher)
  }
}

/**
 * Runs [body] with a [SharedFsdInstance] that serves the file system of this machine from this process ([LocalFsApi]),
 * in place of the file system daemon: each serving puts a provider endpoint under its route in the request
 * dispatcher of this process's server engine at the address given, until it is stopped or [body] ends.
 */
suspend fun <T> withInProcessFsdInstance(cachesPath: Path, body: suspend CoroutineScope.(SharedFsdInstance) -> T): T {
  val serialization = coroutineContext[Serialization] ?: Serialization()
  return coroutineScope {
    val servings = ConcurrentHashMap<UID, Job>()
    val scope = this
    val instance = object : SharedFsdInstance {
      override fun serve(
        workspaceHost: String,
        workspacePort: Int,
        fsdHostId: HostId,
        route: UID,
        essentialsOnly: Boolean,
        presentableName: String?,
      ): SharedFsdInstance.InstanceId {
        val address = RealAddress(workspaceHost, workspacePort)
        val dispatcher = requireNotNull(servedDispatchers[address]) { "no server engine of this process listens at $address" }
        val id = UID.random()
        servings[id] = scope.launch { dispatcher.serveRpc(route, { serialization }, inProcessFsdServices(fsdHostId, presentableName, cachesPath, this)) }
        return SharedFsdInstance.InstanceId(id)
      }

      override fun stopServing(instance: SharedFsdInstance.InstanceId) {
        servings.remove(instance.id)?.cancel()
      }
    }
    try {
      body(instance)
    }
    finally {
      servings.values.forEach { it.cancel() }
    }
  }
}

/**
 * The services of one serving, whose watches and processes run in [scope]: its endpoint, which runs one provider serving
 * [hostId]'s file system and its watches, its project roots and git repositories, and the host's processes, sockets,
 * downloads and archives.
 */
private fun inProcessFsdServices(hostId: HostId, presentableName: String?, cachesPath: Path, scope: CoroutineScope): MapServiceLocator {
  val fs = LocalFsApi(cachesPath, hostId)
  // instance ids are unique among all the services the program knows, as are those that providers register
  val fsServiceId = InstanceId("${FsApiRemoteApiDescriptorImpl.apiFqn}#${UID.random()}")
  val watchServiceId = InstanceId("${WatchApiRemoteApiDescriptorImpl.apiFqn}#${UID.random()}")
  val projectRootsHook = InProcessProjectRootsHookApi(hostId)
  // the other services of the daemon, whose descriptions need nothing of their own: its hook of the project roots,
  // its git service, its scan of the roots' files, its search of them by name and text and its replacement of text, its
  // finder of the host's JDKs, its cleanup of unused paths, and those that make it a host
  // (processes, sockets, downloads, archives, terminals)
  val hostServices = listOf(
    ServiceImplementation(ProjectRootsHookApiRemoteApiDescriptorImpl, projectRootsHook as ProjectRootsHookApi),
    ServiceImplementation(GitHostApiRemoteApiDescriptorImpl, InProcessGitHostApi(projectRootsHook) as GitHostApi),
    ServiceImplementation(ScanApiRemoteApiDescriptorImpl, InProcessScanApi(projectRootsHook.roots, LocalWatchApi(scope)) as ScanApi),
    ServiceImplementation(FindApiRemoteApiDescriptorImpl, InProcessFindApi(projectRootsHook.roots) as FindApi),
    ServiceImplementation(TextReplaceApiRemoteApiDescriptorImpl, InProcessTextReplaceApi() as TextReplaceApi),
    ServiceImplementation(FleetJdkFinderApiRemoteApiDescriptorImpl, InProcessJdkFinderApi() as FleetJdkFinderApi),
    ServiceImplementation(CleanupApiRemoteApiDescriptorImpl, InProcessCleanupApi as CleanupApi),
    ServiceImplementation(ExecApiRemoteApiDescriptorImpl, LocalExecApi(scope) as ExecApi),
    ServiceImplementation(UnixSocketApiRemoteApiDescriptorImpl, LocalUnixSocketApi(scope) as UnixSocketApi),
    ServiceImplementation(TCPSocketApiRemoteApiDescriptorImpl, LocalTCPSocketApi(scope) as TCPSocketApi),
    ServiceImplementation(DownloadApiRemoteApiDescriptorImpl, LocalDownloadApi(cachesPath) as DownloadApi),
    ServiceImplementation(ArchiveApiRemoteApiDescriptorImpl, LocalArchiveApi() as ArchiveApi),
    ServiceImplementation(AlacrittyApiRemoteApiDescriptorImpl, InProcessAlacrittyApi(scope) as AlacrittyApi),
  ).associateBy { InstanceId("${it.remoteApiDescriptor.apiFqn}#${UID.random()}") }
  val servedProviderId = ProviderId.random()
  val endpoint = object : TopologyEndpointApi {
    override suspend fun endpointDescription(): EndpointDescription = EndpointDescription(ProcessId(UID.random()), hostId, "fsd")

    override suspend fun providers(): Flow<Set<ProviderId>> = flow {
      emit(setOf(servedProviderId))
      awaitCancellation()
    }

    override suspend fun providerDescription(providerId: ProviderId): ProviderDescription? {
      if (providerId != servedProviderId) return null
      val greeting = fs.getGreeting()
      val info = FsInfo(greeting.os, greeting.roots, greeting.userHome, greeting.caseSensitivity)
      val meta = Json.encodeToJsonElement(FsInfo.serializer(), info)
      // the daemon's marker makes the provider an Fsdaemon of its host (the contract that the backends' launchers and
      // downloads look the daemon of a host up by)
      return ProviderDescription(presentableName ?: greeting.hostName, hostId,
                                 mapOf(servingHostKey.key to Json.encodeToJsonElement(HostId.serializer(), hostId),
                                       FSDAEMON_MARKER_KEY to JsonPrimitive("in-process")),
                                 mapOf(ApiFqn(FsApiRemoteApiDescriptorImpl.apiFqn) to ApiInstanceDescription(fsServiceId, meta),
                                       ApiFqn(WatchApiRemoteApiDescriptorImpl.apiFqn) to ApiInstanceDescription(watchServiceId, Json.encodeToJsonElement(Unit.serializer(), Unit))) +
                                 hostServices.map { (id, service) ->
                                   ApiFqn(service.remoteApiDescriptor.apiFqn) to ApiInstanceDescription(id, Json.encodeToJsonElement(Unit.serializer(), Unit))
                                 })
    }
  }
  return MapServiceLocator(mapOf(
    TOPOLOGY_ENDPOINT_SERVICE_ID to ServiceImplementation(TopologyEndpointApiRemoteApiDescriptorImpl, endpoint),
    fsServiceId to ServiceImplementation(FsApiRemoteApiDescriptorImpl, fs as FsApi),
    watchServiceId to ServiceImplementation(WatchApiRemoteApiDescriptorImpl, LocalWatchApi(scope) as WatchApi),
  ) + hostServices)
}

/** The meta key that marks a provider as the file system daemon of its host (`Fsdaemon`'s contract requires it). */
private const val FSDAEMON_MARKER_KEY = "fleet.topology.fsdaemon-marker"

/** The daemon's cleanup of unused paths in its plainest form: each path is taken under its policy, and none is deleted. */
private object InProcessCleanupApi : CleanupApi {
  override suspend fun manage(cleanupPolicy: CleanupPolicy, path: ProtocolPath, inUse: ReceiveChannel<Unit>): RpcResult<Unit, CleanupApiFailure> =
    RpcResult.Success(Unit)
}
