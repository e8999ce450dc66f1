/*
 * Maps ExecService method names to RPC wire signatures and dispatches incoming calls to an
 * implementation. getSignature describes each method's parameters and result as serializers or
 * channel kinds, and call unpacks a positional argument array into the real method. clientStub
 * wraps a proxy function for the calling side. Both lookups key on the Kotlin name of the method
 * reference, so the two when blocks must list the same six methods, and argument positions in call
 * must follow the parameter order declared in getSignature.
 */
package fleet.common

import fleet.api.EnvironmentOpts
import fleet.api.IOError
import fleet.api.OsAwareEnvironment
import fleet.api.Platform
import fleet.api.ProcessCommand
import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.api.RemoteProcess
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.rpc.core.Blob

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer


/**
 * Stateless singleton; apiFqn holds the same service name that appears in its error messages.
 */
object ExecServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<ExecService> {
  /**
   * An unknown name throws IllegalStateException through error(), the same way call rejects it.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    // The result serializer is nullable, so a pid with no matching process can be answered with
    // null.
    ExecService::getProcessInfo.name -> RpcSignature(ExecService::getProcessInfo.name, arrayOf(ParameterDescriptor("pid", RemoteKind.Data(Int.serializer()))), RemoteKind.Data(RemoteProcess.serializer().nullable))
    ExecService::getProcessList.name -> RpcSignature(ExecService::getProcessList.name, emptyArray(), RemoteKind.Data(ListSerializer(RemoteProcess.serializer())))
    ExecService::getPlatform.name -> RpcSignature(ExecService::getPlatform.name, emptyArray(), RemoteKind.Data(Platform.serializer()))
    // Nine parameters in order: stdin and control are channels the service reads from, stdout and
    // stderr are channels it writes to, and the result wraps either a SpawnedProcess or an
    // IOError.
    ExecService::exec.name -> RpcSignature(ExecService::exec.name, arrayOf(ParameterDescriptor("executable", RemoteKind.Data(String.serializer())), ParameterDescriptor("arguments", RemoteKind.Data(ListSerializer(String.serializer()))), ParameterDescriptor("workingDirectoryPath", RemoteKind.Data(String.serializer().nullable)), ParameterDescriptor("environment", RemoteKind.Data(EnvironmentOpts.serializer())), ParameterDescriptor("stdin", RemoteKind.ReceiveChannel(RemoteKind.Data(Blob.serializer()), false)), ParameterDescriptor("control", RemoteKind.ReceiveChannel(RemoteKind.Data(ProcessCommand.serializer()), false)), ParameterDescriptor("stdout", RemoteKind.SendChannel(RemoteKind.Data(Blob.serializer()), false)), ParameterDescriptor("stderr", RemoteKind.SendChannel(RemoteKind.Data(Blob.serializer()), false)), ParameterDescriptor("pty", RemoteKind.Data(Pty.serializer().nullable))), RemoteKind.Data(RpcResult.serializer(SpawnedProcess.serializer(), IOError.serializer())))
    ExecService::which.name -> RpcSignature(ExecService::which.name, arrayOf(ParameterDescriptor("name", RemoteKind.Data(String.serializer()))), RemoteKind.Data(ProtocolPath.serializer().nullable))
    ExecService::getEnvironmentInternal.name -> RpcSignature(ExecService::getEnvironmentInternal.name, emptyArray(), RemoteKind.Data(OsAwareEnvironment.serializer()))
    else -> error("fleet.common.ExecService does not have method $methodName")
  }

  /**
   * The unchecked casts rely on args arriving already deserialized in the order getSignature
   * gives; a short array or wrong type fails here with an index or cast exception.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun call(impl: ExecService, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    ExecService::getProcessInfo.name -> impl.getProcessInfo(args[0] as Int)
    ExecService::getProcessList.name -> impl.getProcessList()
    ExecService::getPlatform.name -> impl.getPlatform()
    // Indices 0 through 8 line up with the exec descriptor, for example args[4] is stdin and
    // args[6] is stdout.
    ExecService::exec.name -> impl.exec(args[0] as String, args[1] as List<String>, args[2] as String?, args[3] as EnvironmentOpts, args[4] as ReceiveChannel<Blob>, args[5] as ReceiveChannel<ProcessCommand>, args[6] as SendChannel<Blob>, args[7] as SendChannel<Blob>, args[8] as Pty?)
    ExecService::which.name -> impl.which(args[0] as String)
    ExecService::getEnvironmentInternal.name -> impl.getEnvironmentInternal()
    else -> error("fleet.common.ExecService does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): ExecService = ExecServiceClientStub(proxy)

  override val apiFqn: String = "fleet.common.ExecService"
}
