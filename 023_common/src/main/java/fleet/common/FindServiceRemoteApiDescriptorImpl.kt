/*
 * Describes FindService's two remote methods for the RPC layer. getSignature gives each method's
 * parameter names and serializers, call unpacks an incoming argument array onto a FindService
 * implementation, and clientStub turns a proxy function into a FindService for callers. The
 * argument positions read in call must match the descriptor order in getSignature. Any unknown
 * method name makes both getSignature and call throw IllegalStateException.
 */
package fleet.common

import fleet.api.FindFileResult
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.TextSearchControl
import fleet.api.TextSearchItem
import fleet.api.TextSearchOpts
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

object FindServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<FindService> {
    /**
     * Used in error messages, e.g. "fleet.common.FindService does not have method foo".
     */
    override val apiFqn: String = "fleet.common.FindService"
    override fun getSignature(methodName: String): RpcSignature {
        // Dispatches on the exact method name, so a name with different case falls to the error
        // branch.
        return when (methodName) {
            "findFile" -> {
                // findFile takes a project id, a list of query strings, an offset and a limit, and
                // returns a FindFileResult.
                RpcSignature(
                  methodName = "findFile",
                  paramDescriptors = arrayOf(
                    ParameterDescriptor("projectId",RemoteKind.Data(ProjectRootId.serializer())),
                    ParameterDescriptor("query",RemoteKind.Data(ListSerializer(String.serializer()))),
                    ParameterDescriptor("offset",RemoteKind.Data(Int.serializer())),
                    ParameterDescriptor("limit",RemoteKind.Data(Int.serializer()))
                  ),
                  returnTypeDescriptor = RemoteKind.Data(FindFileResult.serializer()),
                )
            }
            "findText" -> {
                // findText returns Unit; its matches go out through the results send channel while
                // TextSearchControl messages come in through the control receive channel.
                RpcSignature(
                  methodName = "findText",
                  paramDescriptors = arrayOf(
                    ParameterDescriptor("projectRoot",RemoteKind.Data(ProtocolPath.serializer())),
                    ParameterDescriptor("query",RemoteKind.Data(String.serializer())),
                    ParameterDescriptor("opts",RemoteKind.Data(TextSearchOpts.serializer())),
                    ParameterDescriptor("limit",RemoteKind.Data(Int.serializer())),
                    ParameterDescriptor("results",RemoteKind.SendChannel(RemoteKind.Data(TextSearchItem.serializer()),false)),
                    ParameterDescriptor("control",RemoteKind.ReceiveChannel(RemoteKind.Data(TextSearchControl.serializer()),false))
                  ),
                  returnTypeDescriptor = RemoteKind.Data(Unit.serializer()),
                )
            }
            else -> error("${apiFqn} does not have method ${methodName}")
        }
    }
    /**
     * Arguments are read by position; Int parameters go through Number.toInt, so a decoded Long 5
     * still arrives as 5.
     */
    override suspend fun call(impl : FindService, methodName : String, args : Array<Any?>) : Any? {
        return when (methodName) {
            "findFile" -> {
                (impl.findFile(projectId = args[0] as ProjectRootId,query = args[1] as List<String>,offset = (args[2] as Number).toInt(),limit = (args[3] as Number).toInt(),))
            }
            "findText" -> {
                (impl.findText(projectRoot = args[0] as ProtocolPath,query = args[1] as String,opts = args[2] as TextSearchOpts,limit = (args[3] as Number).toInt(),results = args[4] as SendChannel<TextSearchItem>,control = args[5] as ReceiveChannel<TextSearchControl>,))
            }
            else -> error("${apiFqn} does not have method ${methodName}")
        }
    }
    /**
     * A suspend function type takes an extra Continuation at runtime, and this unchecked cast
     * exposes the proxy in that form to the stub.
     */
    @Suppress("UNCHECKED_CAST")
    override fun clientStub(proxy : suspend (String, Array<Any?>) -> Any?) : FindService = FindServiceClientStub(proxy as (String, Array<Any?>, kotlin.coroutines.Continuation<Any?>) -> Any?)
}
