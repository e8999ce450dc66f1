/*
 * Describes AlacrittyApi to the RPC layer by hand. getSignature tells the transport how each
 * parameter and the result are typed, call dispatches an incoming request to a local
 * implementation, and clientStub builds the caller-side proxy. Methods are matched by name string,
 * so any new method needs matching branches in getSignature and call.
 */
package fleet.protocol.run

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.api.exec.CursorShape
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

internal object AlacrittyApiRemoteApiDescriptorImpl : RemoteApiDescriptor<AlacrittyApi> {
  override val apiFqn: String
    get() = "fleet.protocol.run.AlacrittyApi"

  override fun getSignature(methodName: String): RpcSignature {
      when (methodName) {
          "execAlacritty" -> {
              // Descriptor order must match the argument order used by the client stub and by
              // call, since arguments are read by index.
              val parameters = arrayOf<ParameterDescriptor>(
                ParameterDescriptor("command", RemoteKind.Data(AlacrittyCommand.serializer())),
                ParameterDescriptor("dimensions", RemoteKind.Data(TerminalDimensions.serializer())),
                ParameterDescriptor("cursorShape", RemoteKind.Data(CursorShape.serializer())),
                ParameterDescriptor("terminalUpdates", RemoteKind.SendChannel(RemoteKind.Data(TerminalUpdateWrapper.serializer()), false)),
                ParameterDescriptor("control", RemoteKind.ReceiveChannel(RemoteKind.Data(AlacrittyControl.serializer()), false)),
                ParameterDescriptor("hacks", RemoteKind.Data(Hacks.serializer()))
              )

              // The result is a single data value: an RpcResult holding either a SpawnedProcess or
              // an IOError.
              val returnType = RemoteKind.Data(RpcResult.serializer(SpawnedProcess.serializer(), IOError.serializer()))

              return RpcSignature(
                methodName = methodName,
                parameterDescriptors = parameters,
                returnType = returnType
              )
          }
          else -> {
          // Unknown names fail immediately instead of producing a signature.
          throw IllegalStateException("${apiFqn} does not have method ${methodName}")
          }
      }
  }

  override suspend fun call(impl: AlacrittyApi, methodName: String, args: Array<Any?>): Any? {
      when (methodName) {
          "execAlacritty" -> {
              // Arguments are cast by position, so a wrong order or type in args throws
              // ClassCastException here.
              val command = args[0] as AlacrittyCommand
              val dimensions = args[1] as TerminalDimensions
              val cursorShape = args[2] as CursorShape
              val terminalUpdates = args[3] as SendChannel<TerminalUpdateWrapper>
              val control = args[4] as ReceiveChannel<AlacrittyControl>
              val hacks = args[5] as Hacks

              return impl.execAlacritty(command, dimensions, cursorShape, terminalUpdates, control, hacks)
          }
          else -> {
          throw IllegalStateException("${apiFqn} does not have method ${methodName}")
          }
      }
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): AlacrittyApi {
      // The suspend proxy is cast to its continuation-passing form, which the stub calls with the
      // continuation as the third argument.
      return AlacrittyApiClientStub(proxy as (String, Array<Any?>, Continuation<Any?>) -> Any?)
  }
}
