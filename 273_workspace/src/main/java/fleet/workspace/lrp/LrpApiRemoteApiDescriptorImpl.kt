/*
 * Describes LrpApi for the RPC layer. getSignature gives each method's parameter and return
 * serializers. call dispatches an incoming call to an implementation. clientStub builds the
 * calling side. getSignature and call handle the same four method names, and any other name fails
 * through error with a message naming apiFqn.
 */
package fleet.workspace.lrp

import fleet.api.lrp.LrpTaskId
import fleet.api.lrp.LrpTaskStatus
import fleet.api.lrp.Pid
import fleet.api.lrp.Stdio
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.serializer

object LrpApiRemoteApiDescriptorImpl : RemoteApiDescriptor<LrpApi> {

  /**
   * Parameter descriptors are listed in the interface's parameter order. That order is the
   * positions call later reads from args.
   */
  override fun getSignature(methodName: String): RpcSignature =
    when (methodName) {
      "processStatuses" -> {
        val parameterDescriptors = arrayOf(
          ParameterDescriptor("id", RemoteKind.Data(LrpTaskId.serializer())),
        )

        val returnDescriptor =
          RemoteKind.Flow(RemoteKind.Data(LrpTaskStatus.serializer()), true)

        RpcSignature(methodName, parameterDescriptors, returnDescriptor)
      }
      "pid" -> {
        val parameterDescriptors = arrayOf(
          ParameterDescriptor("id", RemoteKind.Data(LrpTaskId.serializer())),
        )

        // The serializer is made nullable because pid may return null when the task has no
        // process.
        val returnDescriptor = RemoteKind.Data(Pid.serializer().nullable)

        RpcSignature(methodName, parameterDescriptors, returnDescriptor)
      }
      "attachIo" -> {
        val parameterDescriptors = arrayOf(
          ParameterDescriptor("id", RemoteKind.Data(LrpTaskId.serializer())),
          ParameterDescriptor("stdio", RemoteKind.Data(Stdio.serializer())),
        )

        val returnDescriptor = RemoteKind.Data(serializer<Boolean>())

        RpcSignature(methodName, parameterDescriptors, returnDescriptor)
      }
      "terminate" -> {
        val parameterDescriptors = arrayOf(
          ParameterDescriptor("id", RemoteKind.Data(LrpTaskId.serializer())),
        )

        // terminate returns nothing, so its result is described with the Unit serializer.
        val returnDescriptor = RemoteKind.Data(serializer<Unit>())

        RpcSignature(methodName, parameterDescriptors, returnDescriptor)
      }
      else -> error("$apiFqn does not have method $methodName")
    }

  override val apiFqn: String get() = "fleet.workspace.lrp.LrpApi"

  /**
   * The args indices follow getSignature's descriptor order. For attachIo, args[0] is the
   * LrpTaskId and args[1] the Stdio. An argument of another type fails the cast with
   * ClassCastException.
   */
  override suspend fun call(impl: LrpApi, methodName: String, args: Array<Any?>): Any? =
    when (methodName) {
      "processStatuses" -> {
        impl.processStatuses(args[0] as LrpTaskId)
      }
      "pid" -> {
        impl.pid(args[0] as LrpTaskId)
      }
      "attachIo" -> {
        impl.attachIo(args[0] as LrpTaskId, args[1] as Stdio)
      }
      "terminate" -> {
        impl.terminate(args[0] as LrpTaskId)
      }
      else -> error("$apiFqn does not have method $methodName")
    }

  /**
   * Wraps the given proxy in LrpApiClientStub.
   */
  override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): LrpApi = LrpApiClientStub(proxy)
}
