package fleet.api

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.builtins.serializer

/** Runs processes on a host, reached over rpc. */
@Rpc
interface ExecApi : RemoteApi<Unit> {
  /**
   * Starts [executable] with [arguments] in [workingDirectoryPath] (the host's default when null). The process reads
   * [stdin], obeys [control] and writes [stdout] and [stderr], which are closed when it ends; with a [pty] its error
   * stream goes to [stdout].
   */
  suspend fun exec(
    executable: String,
    arguments: List<String>,
    workingDirectoryPath: String?,
    environment: EnvironmentOpts,
    stdin: ReceiveChannel<Blob>,
    control: ReceiveChannel<ProcessCommand>,
    stdout: SendChannel<Blob>,
    stderr: SendChannel<Blob>,
    pty: Pty?,
  ): RpcResult<SpawnedProcess, IOError>

  suspend fun getEnvironmentInternal(): OsAwareEnvironment
  suspend fun getPlatform(): Platform
  suspend fun getProcessInfo(pid: Int): RemoteProcess?
  suspend fun getProcessList(): List<RemoteProcess>
  suspend fun which(name: String): ProtocolPath?

  companion object : ApiKey<ExecApi> by ApiKey.build(ExecApiRemoteApiDescriptorImpl, Unit.serializer())
}
