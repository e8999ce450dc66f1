/*
 * Describes the WsFormatterService remote interface by method name. getSignature gives each
 * method's parameter names and wire serializers, and call unpacks an argument array by position
 * and invokes a real implementation. clientStub wraps a proxy function so callers see a
 * WsFormatterService. getSignature and call accept the same two names and raise an error for any
 * other, so both when-blocks must change together when a method is added.
 */
package fleet.common.code.formatter

import kotlin.coroutines.Continuation

import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object WsFormatterServiceRemoteApiDescriptorImpl: RemoteApiDescriptor<WsFormatterService> {
    override val apiFqn = "fleet.common.code.formatter.WsFormatterService"
    /**
     * Both methods declare a nullable WsFormattingResult as their return type, so a null result
     * can travel back, and the locations list is serialized element by element with SourceRange's
     * serializer.
     */
    override fun getSignature(methodName: String): RpcSignature {
        when (methodName) {
            "formatFileWithTool" -> return RpcSignature("formatFileWithTool", arrayOf(ParameterDescriptor("formatterID", RemoteKind.Data(String.serializer())), ParameterDescriptor("fileDescriptor", RemoteKind.Data(FileDescriptor.serializer()))), RemoteKind.Data(fleet.protocol.code.formatter.WsFormattingResult.serializer().nullable))
            "formatRangesWithTool" -> return RpcSignature("formatRangesWithTool", arrayOf(ParameterDescriptor("formatterID", RemoteKind.Data(String.serializer())), ParameterDescriptor("fileDescriptor", RemoteKind.Data(FileDescriptor.serializer())), ParameterDescriptor("locations", RemoteKind.Data(ListSerializer(SourceRange.serializer())))), RemoteKind.Data(fleet.protocol.code.formatter.WsFormattingResult.serializer().nullable))
            else -> error("fleet.common.code.formatter.WsFormatterService does not have method $methodName")
        }
    }
    /**
     * Arguments are cast by position with no count check, so args must follow the parameter order
     * in getSignature. For formatRangesWithTool that order is formatterID, fileDescriptor,
     * locations, and an array with only two entries throws ArrayIndexOutOfBoundsException.
     */
    override suspend fun call(impl: WsFormatterService, methodName: String, args: Array<Any?>): Any? {
        when (methodName) {
            "formatFileWithTool" -> {
                val arg0 = args[0] as String
                val arg1 = args[1] as FileDescriptor
                return impl.formatFileWithTool(arg0, arg1)
            }
            "formatRangesWithTool" -> {
                val arg0 = args[0] as String
                val arg1 = args[1] as FileDescriptor
                // This cast checks only that the value is a List, because element types are erased
                // and are not verified here.
                val arg2 = args[2] as List<SourceRange>
                return impl.formatRangesWithTool(arg0, arg1, arg2)
            }
            else -> error("fleet.common.code.formatter.WsFormatterService does not have method $methodName")
        }
    }
    override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): WsFormatterService {
        // The suspend proxy is cast to a plain function that takes a Continuation as a third
        // argument, which is how a two-parameter suspend lambda is represented on the JVM.
        return WsFormatterServiceClientStub(proxy as (String, Array<Any?>, Continuation<Any?>) -> Any?)
    }
}
