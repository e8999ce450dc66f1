/*
 * Describes the completion service's remote methods for the RPC layer and dispatches incoming
 * calls to a local implementation. getSignature gives, for each method name, the ordered parameter
 * names with their transfer kinds and serializers, plus the result kind. call takes an argument
 * array in that same order, casts each slot and invokes the matching method on the supplied
 * implementation. clientStub wraps a caller-side proxy function in CompletionServiceClientStub.
 * The name strings and parameter positions in getSignature and call must stay in step, because
 * call reads arguments purely by index.
 */
package fleet.common.code.completion

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RpcSignature

import kotlin.coroutines.Continuation

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

public object CompletionServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<CompletionService> {
    /**
     * Fully qualified name of CompletionService; it also appears in the error raised by both
     * lookups when a method name is unknown.
     */
    public override val apiFqn: String = "fleet.common.code.completion.CompletionService"

    /**
     * Each branch lists parameters in the order call reads them from args. A result kind built
     * with nullable admits null, as for completeStatement, handleInsert and getDocumentation. Any
     * other name throws IllegalStateException through error.
     */
    public override fun getSignature(methodName: String): RpcSignature = when (methodName) {
        "completeStatement" -> RpcSignature(
            "completeStatement",
            arrayOf(
                ParameterDescriptor("sourcePosition", fleet.rpc.RemoteKind.Data(fleet.api.SourcePosition.serializer()))
            ),
            fleet.rpc.RemoteKind.Data(fleet.protocol.code.completion.InsertionResult.serializer().nullable)
        )
        "handleInsert" -> RpcSignature(
            "handleInsert",
            arrayOf(
                ParameterDescriptor("elementId", fleet.rpc.RemoteKind.Data(fleet.util.UID.serializer())),
                ParameterDescriptor("fileDescriptor", fleet.rpc.RemoteKind.Data(fleet.api.FileDescriptor.serializer())),
                ParameterDescriptor("mainCaretOffset", fleet.rpc.RemoteKind.Data(fleet.protocol.code.completion.InsertionOffsets.serializer())),
                ParameterDescriptor("auxiliaryCaretOffsets", fleet.rpc.RemoteKind.Data(ListSerializer(fleet.protocol.code.completion.InsertionOffsets.serializer()))),
                ParameterDescriptor("completionChar", fleet.rpc.RemoteKind.Data(Char.serializer()))
            ),
            fleet.rpc.RemoteKind.Data(fleet.protocol.code.completion.InsertionResult.serializer().nullable)
        )
        "handleNewPrefix" -> RpcSignature(
            "handleNewPrefix",
            arrayOf(
                ParameterDescriptor("sessionId", fleet.rpc.RemoteKind.Data(fleet.util.UID.serializer())),
                ParameterDescriptor("newCaretPosition", fleet.rpc.RemoteKind.Data(fleet.api.SourcePosition.serializer())),
                ParameterDescriptor("newPrefix", fleet.rpc.RemoteKind.Data(String.serializer()))
            ),
            fleet.rpc.RemoteKind.Data(fleet.protocol.code.completion.NewPrefixResponse.serializer())
        )
        "getDocumentation" -> RpcSignature(
            "getDocumentation",
            arrayOf(
                ParameterDescriptor("fileDescriptor", fleet.rpc.RemoteKind.Data(fleet.api.FileDescriptor.serializer())),
                ParameterDescriptor("elementId", fleet.rpc.RemoteKind.Data(fleet.util.UID.serializer()))
            ),
            fleet.rpc.RemoteKind.Data(String.serializer().nullable)
        )
        "getCompletionItems" -> RpcSignature(
            "getCompletionItems",
            arrayOf(
                ParameterDescriptor("sessionCancellation", fleet.rpc.RemoteKind.ReceiveChannel(fleet.rpc.RemoteKind.Data(Unit.serializer()), false)),
                ParameterDescriptor("options", fleet.rpc.RemoteKind.Data(fleet.protocol.code.completion.CompletionOptions.serializer()))
            ),
            fleet.rpc.RemoteKind.Data(fleet.rpc.core.RpcFlow.serializer(fleet.protocol.code.completion.CompletionEventChunk.serializer()).nullable)
        )
        "cleanup" -> RpcSignature(
            "cleanup",
            arrayOf(
                ParameterDescriptor("sessionId", fleet.rpc.RemoteKind.Data(fleet.util.UID.serializer()))
            ),
            fleet.rpc.RemoteKind.Data(Unit.serializer())
        )
        else -> error("$apiFqn does not have method $methodName")
    }

    /**
     * Suspends for as long as the chosen method does and returns its result unconverted. Too few
     * arguments give ArrayIndexOutOfBoundsException, and a wrong element type gives a
     * ClassCastException at the cast.
     */
    public override suspend fun call(impl: CompletionService, methodName: String, args: Array<Any?>): Any? =
        when (methodName) {
            "completeStatement" -> {
                impl.completeStatement(args[0] as fleet.api.SourcePosition)
            }
            "handleInsert" -> {
                // Five positional arguments: index 3 is the list of extra caret offsets and index
                // 4 the completion character, matching the handleInsert signature above.
                impl.handleInsert(args[0] as fleet.util.UID, args[1] as fleet.api.FileDescriptor, args[2] as fleet.protocol.code.completion.InsertionOffsets, args[3] as List<fleet.protocol.code.completion.InsertionOffsets>, args[4] as Char)
            }
            "handleNewPrefix" -> {
                impl.handleNewPrefix(args[0] as fleet.util.UID, args[1] as fleet.api.SourcePosition, args[2] as String)
            }
            "getDocumentation" -> {
                impl.getDocumentation(args[0] as fleet.api.FileDescriptor, args[1] as fleet.util.UID)
            }
            "getCompletionItems" -> {
                // The channel is passed through unchanged. Its signature entry declares it a
                // receive channel of Unit rather than plain data, and the result may be null
                // instead of a flow.
                impl.getCompletionItems(args[0] as kotlinx.coroutines.channels.ReceiveChannel<Unit>, args[1] as fleet.protocol.code.completion.CompletionOptions)
            }
            "cleanup" -> {
                impl.cleanup(args[0] as fleet.util.UID)
            }
            else -> error("$apiFqn does not have method $methodName")
        }

    /**
     * Builds the caller-side CompletionService from the proxy function alone, recast to the
     * parameter type that CompletionServiceClientStub's constructor expects.
     */
    public override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?):
            CompletionService = CompletionServiceClientStub(proxy as suspend (method: String, args: Array<Any>) -> Any?)
}
