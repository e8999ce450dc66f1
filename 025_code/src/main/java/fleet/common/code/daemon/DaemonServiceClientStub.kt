/*
 * Caller-side implementation of DaemonService that turns each suspend call into an invocation by
 * method name and arguments. Every method packs its parameters into an array in declaration order.
 * It hands that array, the method name string and the raw continuation to invocationHandler inside
 * suspendCoroutineUninterceptedOrReturn, then casts whatever comes back to its declared return
 * type. The handler may return the result at once, or return COROUTINE_SUSPENDED and resume the
 * continuation later. ServiceEntity members are delegated to a fresh DetachedServiceEntity.
 */
package fleet.common.code.daemon

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import andel.text.TextRange

import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonApi.DaemonSettings
import fleet.protocol.code.daemon.DaemonApi.ResolveDelayedAction
import fleet.protocol.code.daemon.DaemonApi.QuickFixResponseAction
import fleet.protocol.code.daemon.DaemonApi.QuickFix
import fleet.protocol.code.daemon.DaemonApi.DialogInfo
import fleet.protocol.code.daemon.DaemonApi.QuickFixResponse
import fleet.protocol.code.daemon.DaemonApi.IdentifierHighlight
import fleet.protocol.code.daemon.DaemonApi.QuickFixType
import fleet.protocol.code.daemon.DaemonApi.LspCommandAction
import fleet.protocol.code.daemon.DaemonStatus
import fleet.util.UID

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.flow.Flow

// Every call is forwarded, together with the caller's continuation, to the invocation handler.
public class DaemonServiceClientStub(
    public val invocationHandler: (methodName: String, args: Array<Any?>, cont: Continuation<Any?>) -> Any?,
) : DaemonService, ServiceEntity<DaemonApi> by DetachedServiceEntity() {
    public override suspend fun updateDaemonSettings(
        documentId: UID,
        daemonSettings: DaemonSettings,
        visibleTextRanges: List<TextRange>,
    ) {
        // The result must be Unit or the cast throws ClassCastException; nothing is returned to
        // the caller.
        suspendCoroutineUninterceptedOrReturn<Any?> { cont -> invocationHandler("updateDaemonSettings", arrayOf<Any?>(documentId, daemonSettings, visibleTextRanges),
            cont) } as Unit
    }

    /**
     * The handler's answer is cast to Flow<DaemonStatus>; because generic casts are unchecked, a
     * mismatched element type would only fail when items are collected.
     */
    public override suspend fun subscribeToDaemon(documentId: UID): Flow<DaemonStatus> =
        suspendCoroutineUninterceptedOrReturn<Any?> { cont -> invocationHandler("subscribeToDaemon", arrayOf<Any?>(documentId), cont) } as Flow<DaemonStatus>

    public override suspend fun resolveDelayedAction(action: ResolveDelayedAction): List<QuickFixResponseAction> =
        suspendCoroutineUninterceptedOrReturn<Any?> { cont -> invocationHandler("resolveDelayedAction", arrayOf<Any?>(action),
            cont) } as List<QuickFixResponseAction>

    /**
     * preselectedDialogs may be null and is then placed in the argument array as null;
     * applySideEffects is boxed as a Boolean element.
     */
    public override suspend fun applyQuickFix(
        sourceRange: SourceRange,
        quickFix: QuickFix,
        applySideEffects: Boolean,
        preselectedDialogs: List<DialogInfo>?,
    ): QuickFixResponse =
            suspendCoroutineUninterceptedOrReturn<Any?> { cont -> invocationHandler("applyQuickFix", arrayOf<Any?>(sourceRange, quickFix, applySideEffects,
                preselectedDialogs), cont) } as QuickFixResponse

    /**
     * lastSeenNoveltyId is boxed into the array as a Long, and a null priorityRange travels as a
     * null slot.
     */
    public override suspend fun getMarkupNovelty(
        documentId: UID,
        lastSeenNoveltyId: Long,
        priorityRange: TextRange?,
    ): DaemonApi.MarkupNovelty =
            suspendCoroutineUninterceptedOrReturn<Any?> { cont -> invocationHandler("getMarkupNovelty", arrayOf<Any?>(documentId, lastSeenNoveltyId,
                priorityRange), cont) } as DaemonApi.MarkupNovelty

    public override suspend fun highlightIdentifier(cursorLocation: SymbolLocation): List<IdentifierHighlight> =
        suspendCoroutineUninterceptedOrReturn<Any?> { cont -> invocationHandler("highlightIdentifier", arrayOf<Any?>(cursorLocation),
            cont) } as List<IdentifierHighlight>

    /**
     * The Set of quick-fix types is passed as is. Like the other List results, the List<QuickFix>
     * cast checks only that the result is a List.
     */
    public override suspend fun quickFixes(sourceRange: SourceRange, quickFixTypes: Set<QuickFixType>):
            List<QuickFix> =
            suspendCoroutineUninterceptedOrReturn<Any?> { cont -> invocationHandler("quickFixes", arrayOf<Any?>(sourceRange, quickFixTypes),
                cont) } as List<QuickFix>

    public override suspend fun internalDumpState(documentId: UID): String =
        suspendCoroutineUninterceptedOrReturn<Any?> { cont -> invocationHandler("internalDumpState", arrayOf<Any?>(documentId), cont) } as String

    /**
     * Declared to return Unit explicitly, so the handler's result is cast to Unit and returned
     * rather than discarded.
     */
    public override suspend fun executeLspCommand(userId: UserId, command: LspCommandAction): Unit =
        suspendCoroutineUninterceptedOrReturn<Any?> { cont -> invocationHandler("executeLspCommand", arrayOf<Any?>(userId, command), cont) } as Unit
}
