/*
 * Client-side ExecService that turns each call into one invocationHandler call, passing the method
 * name and an array of the arguments in declaration order. The result is then cast back to the
 * declared return type. Entity members are delegated to a DetachedHostServiceEntity.
 */
package fleet.common

import fleet.api.EnvironmentOpts
import fleet.api.ExecApi
import fleet.api.IOError
import fleet.api.OsAwareEnvironment
import fleet.api.Platform
import fleet.api.ProcessCommand
import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.api.RemoteProcess
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.common.topology.DetachedHostServiceEntity
import fleet.common.topology.HostServiceEntity
import fleet.rpc.core.Blob

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

class ExecServiceClientStub(val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?) : ExecService, HostServiceEntity<ExecApi> by DetachedHostServiceEntity() {
  /**
   * The arguments, including the four channels and the nullable pty, are passed by position, so
   * the handler must unpack them in this order. The generic cast cannot check SpawnedProcess or
   * IOError, so a wrong result may fail only where it is used.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun exec(executable: String, arguments: List<String>, workingDirectoryPath: String?, environment: EnvironmentOpts, stdin: ReceiveChannel<Blob>, control: ReceiveChannel<ProcessCommand>, stdout: SendChannel<Blob>, stderr: SendChannel<Blob>, pty: Pty?): RpcResult<SpawnedProcess, IOError> =
    invocationHandler("exec", arrayOf(executable, arguments, workingDirectoryPath, environment, stdin, control, stdout, stderr, pty)) as RpcResult<SpawnedProcess, IOError>
  /**
   * Calls with no arguments still send an empty array, not null.
   */
  override suspend fun getEnvironmentInternal(): OsAwareEnvironment =
    invocationHandler("getEnvironmentInternal", arrayOf()) as OsAwareEnvironment
  override suspend fun getPlatform(): Platform =
    invocationHandler("getPlatform", arrayOf()) as Platform
  /**
   * A pid arrives boxed inside the args array; a null result (no such process) is passed on, and
   * any other result that is not a RemoteProcess throws ClassCastException.
   */
  override suspend fun getProcessInfo(pid: Int): RemoteProcess? =
    invocationHandler("getProcessInfo", arrayOf(pid)) as RemoteProcess?
  @Suppress("UNCHECKED_CAST")
  override suspend fun getProcessList(): List<RemoteProcess> =
    invocationHandler("getProcessList", arrayOf()) as List<RemoteProcess>
  /**
   * A null result passes through as null, and a non-ProtocolPath result throws ClassCastException.
   */
  override suspend fun which(name: String): ProtocolPath? =
    invocationHandler("which", arrayOf(name)) as ProtocolPath?
}
