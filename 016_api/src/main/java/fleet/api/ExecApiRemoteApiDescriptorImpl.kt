package fleet.api

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/** Describes [ExecApi] to the rpc layer: the wire shape of each method, dispatch to an implementation, and a client stub. */
@Suppress("UNCHECKED_CAST")
object ExecApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ExecApi> {
  override val apiFqn: String = "fleet.api.ExecApi"

  private fun data(s: KSerializer<*>) = RemoteKind.Data(s)
  private fun p(name: String, kind: RemoteKind) = ParameterDescriptor(name, kind)

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "exec" -> RpcSignature(methodName, arrayOf(
      p("executable", data(String.serializer())),
      p("arguments", data(ListSerializer(String.serializer()))),
      p("workingDirectoryPath", data(String.serializer().nullable)),
      p("environment", data(EnvironmentOpts.serializer())),
      p("stdin", RemoteKind.ReceiveChannel(data(BlobSerializer))),
      p("control", RemoteKind.ReceiveChannel(data(ProcessCommand.serializer()))),
      p("stdout", RemoteKind.SendChannel(data(BlobSerializer))),
      p("stderr", RemoteKind.SendChannel(data(BlobSerializer))),
      p("pty", data(Pty.serializer().nullable)),
    ), data(RpcResult.serializer(SpawnedProcess.serializer(), IOError.serializer())))
    "getEnvironmentInternal" -> RpcSignature(methodName, arrayOf(), data(OsAwareEnvironment.serializer()))
    "getPlatform" -> RpcSignature(methodName, arrayOf(), data(Platform.serializer()))
    "getProcessInfo" -> RpcSignature(methodName, arrayOf(p("pid", data(Int.serializer()))), data(RemoteProcess.serializer().nullable))
    "getProcessList" -> RpcSignature(methodName, arrayOf(), data(ListSerializer(RemoteProcess.serializer())))
    "which" -> RpcSignature(methodName, arrayOf(p("name", data(String.serializer()))), data(ProtocolPath.serializer().nullable))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: ExecApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "exec" -> impl.exec(args[0] as String, args[1] as List<String>, args[2] as String?, args[3] as EnvironmentOpts,
                        args[4] as ReceiveChannel<Blob>, args[5] as ReceiveChannel<ProcessCommand>,
                        args[6] as SendChannel<Blob>, args[7] as SendChannel<Blob>, args[8] as Pty?)
    "getEnvironmentInternal" -> impl.getEnvironmentInternal()
    "getPlatform" -> impl.getPlatform()
    "getProcessInfo" -> impl.getProcessInfo(args[0] as Int)
    "getProcessList" -> impl.getProcessList()
    "which" -> impl.which(args[0] as String)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): ExecApi = object : ExecApi {
    override suspend fun exec(executable: String, arguments: List<String>, workingDirectoryPath: String?, environment: EnvironmentOpts,
                              stdin: ReceiveChannel<Blob>, control: ReceiveChannel<ProcessCommand>, stdout: SendChannel<Blob>,
                              stderr: SendChannel<Blob>, pty: Pty?) =
      proxy("exec", arrayOf(executable, arguments, workingDirectoryPath, environment, stdin, control, stdout, stderr, pty)) as RpcResult<SpawnedProcess, IOError>
    override suspend fun getEnvironmentInternal() = proxy("getEnvironmentInternal", arrayOf()) as OsAwareEnvironment
    override suspend fun getPlatform() = proxy("getPlatform", arrayOf()) as Platform
    override suspend fun getProcessInfo(pid: Int) = proxy("getProcessInfo", arrayOf(pid)) as RemoteProcess?
    override suspend fun getProcessList() = proxy("getProcessList", arrayOf()) as List<RemoteProcess>
    override suspend fun which(name: String) = proxy("which", arrayOf(name)) as ProtocolPath?
  }
}
