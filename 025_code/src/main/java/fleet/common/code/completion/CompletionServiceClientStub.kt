/*
 * Client-side completion service whose six API methods each pack their arguments and pass them to
 * a supplied suspend handler, then cast its reply to the declared return type. Entity properties
 * such as uid and provider come from a DetachedServiceEntity delegate, not from a database. The
 * handler sees only a method name string and a positional argument array, so the names and
 * argument order here must match whatever dispatches on them.
 */
package fleet.common.code.completion

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.protocol.code.completion.CompletionApi
import fleet.rpc.core.RpcFlow
import fleet.util.UID

// Forwards every call to the invocation handler by method name and argument array.
@Suppress("RedundantSuspendModifier")
class CompletionServiceClientStub(val invocationHandler: suspend (method: String, args: Array<Any>) -> Any?) : CompletionService, ServiceEntity<CompletionApi> by DetachedServiceEntity() {
    /**
     * A null or non-Unit reply makes this cast throw, and every method here fails the same way
     * when the handler returns something other than its declared type.
     */
    override suspend fun cleanup(sessionId: UID): Unit {
        return invocationHandler(
            "cleanup", arrayOf(sessionId)
        ) as Unit
    }

    override suspend fun completeStatement(sourcePosition: fleet.api.SourcePosition): fleet.protocol.code.completion.InsertionResult {
        return invocationHandler(
            "completeStatement", arrayOf(sourcePosition)
        ) as fleet.protocol.code.completion.InsertionResult
    }

    /**
     * The cast checks only that the reply is an RpcFlow, because its element type is not checked
     * at runtime, so wrong chunks surface only when the flow is collected.
     */
    override suspend fun getCompletionItems(
        sessionCancellation: kotlinx.coroutines.channels.ReceiveChannel<kotlin.Unit>,
        options: fleet.protocol.code.completion.CompletionOptions,
    ): RpcFlow<fleet.protocol.code.completion.CompletionEventChunk> {
        return invocationHandler(
            "getCompletionItems", arrayOf(sessionCancellation, options)
        ) as RpcFlow<fleet.protocol.code.completion.CompletionEventChunk>
    }

    override suspend fun getDocumentation(fileDescriptor: fleet.api.FileDescriptor, elementId: UID): kotlin.String {
        return invocationHandler(
            "getDocumentation", arrayOf(fileDescriptor, elementId)
        ) as kotlin.String
    }

    /**
     * Arguments go into the array in parameter order, elementId first and completionChar last, so
     * the receiver must read them by position.
     */
    override suspend fun handleInsert(
        elementId: UID,
        fileDescriptor: fleet.api.FileDescriptor,
        mainCaretOffset: fleet.protocol.code.completion.InsertionOffsets,
        auxiliaryCaretOffsets: kotlin.collections.List<fleet.protocol.code.completion.InsertionOffsets>,
        completionChar: kotlin.Char,
    ): fleet.protocol.code.completion.InsertionResult {
        return invocationHandler(
            "handleInsert", arrayOf(
                elementId, fileDescriptor, mainCaretOffset, auxiliaryCaretOffsets, completionChar
            )
        ) as fleet.protocol.code.completion.InsertionResult
    }

    override suspend fun handleNewPrefix(
        sessionId: UID,
        newCaretPosition: fleet.api.SourcePosition,
        newPrefix: kotlin.String,
    ): fleet.protocol.code.completion.NewPrefixResponse {
        return invocationHandler(
            "handleNewPrefix", arrayOf(sessionId, newCaretPosition, newPrefix)
        ) as fleet.protocol.code.completion.NewPrefixResponse
    }
}
