/*
 * Implements the formatter service by forwarding calls: each suspend method becomes one call of
 * the supplied handler. The handler receives the method name, the arguments and the caller's
 * continuation. Entity behaviour is delegated to a DetachedServiceEntity.
 */
package fleet.common.code.formatter

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.protocol.code.formatter.WsFormatterApi
import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.protocol.code.formatter.WsFormattingResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Forwards each call by name and arguments to the invocation handler.
class WsFormatterServiceClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : WsFormatterService, ServiceEntity<WsFormatterApi> by DetachedServiceEntity() {

    /**
     * If the handler returns COROUTINE_SUSPENDED, the caller suspends until the handler resumes
     * the continuation; any other return value is used directly as the result.
     */
    override suspend fun formatFileWithTool(formatterID: String, fileDescriptor: FileDescriptor): WsFormattingResult = suspendCoroutineUninterceptedOrReturn {
            this.invocationHandler("formatFileWithTool", arrayOf(formatterID, fileDescriptor), it as Continuation<Any?>)
    }

    override suspend fun formatRangesWithTool(formatterID: String, fileDescriptor: FileDescriptor, locations: List<SourceRange>): WsFormattingResult = suspendCoroutineUninterceptedOrReturn {
            // Arguments go positionally, in the method's parameter order, with the range list
            // last.
            this.invocationHandler("formatRangesWithTool", arrayOf(formatterID, fileDescriptor, locations), it as Continuation<Any?>)
    }
}
