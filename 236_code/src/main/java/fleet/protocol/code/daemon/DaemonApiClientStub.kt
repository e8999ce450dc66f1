/*
 * Implements DaemonApi by turning each suspend call into one invocationHandler call that carries
 * the method name as a string, the arguments packed by position into an Any? array, and the
 * caller's raw continuation. Inside suspendCoroutineUninterceptedOrReturn, the handler's return
 * value decides the outcome. Returning a value completes the call at once. Returning
 * COROUTINE_SUSPENDED leaves the handler to resume the continuation later, and that resumption is
 * not dispatched through an interceptor. The stub keeps no state, so transport and decoding are
 * entirely the handler's concern.
 */
package fleet.protocol.code.daemon

import andel.text.TextRange

import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.util.UID

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.flow.Flow

// Every call is forwarded by name together with its continuation; the handler may suspend.
@Suppress("UNCHECKED_CAST")
class DaemonApiClientStub(val invocationHandler: (methodName: String, args: Array<Any?>, continuation: Continuation<Any?>) -> Any?) :
        DaemonApi {

    /**
     * The array carries no parameter names, so position is the only link between a slot and its
     * parameter: documentId is 0, daemonSettings is 1 and visibleTextRanges is 2. Reordering
     * parameters without reordering these assignments would silently swap what the handler
     * receives.
     */
    override suspend fun updateDaemonSettings(
        documentId: UID,
        daemonSettings: DaemonApi.DaemonSettings,
        visibleTextRanges: List<TextRange>
    ) = suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
        invocationHandler("updateDaemonSettings", arrayOfNulls<Any>(3).apply {
            this[0] = documentId
            this[1] = daemonSettings
            this[2] = visibleTextRanges
        }, continuation as Continuation<Any?>)
    }

    /**
     * The continuation is cast to Continuation<Any?> without a check, so nothing here verifies
     * that the handler supplies a Flow<DaemonStatus>. A wrong type only fails where the caller
     * uses the result.
     */
    override suspend fun subscribeToDaemon(documentId: UID) =
        suspendCoroutineUninterceptedOrReturn<Flow<DaemonStatus>> { continuation ->
            invocationHandler("subscribeToDaemon", arrayOfNulls<Any>(1).apply {
                this[0] = documentId
            }, continuation as Continuation<Any?>)
        }

    /**
     * A null preselectedDialogs simply leaves slot 3 as the null that arrayOfNulls already holds,
     * and applySideEffects is boxed into slot 2.
     */
    override suspend fun applyQuickFix(
        sourceRange: SourceRange,
        quickFix: DaemonApi.QuickFix,
        applySideEffects: Boolean,
        preselectedDialogs: List<DaemonApi.DialogInfo>?
    ) = suspendCoroutineUninterceptedOrReturn<DaemonApi.QuickFixResponse> { continuation ->
        invocationHandler("applyQuickFix", arrayOfNulls<Any>(4).apply {
            this[0] = sourceRange
            this[1] = quickFix
            this[2] = applySideEffects
            this[3] = preselectedDialogs
        }, continuation as Continuation<Any?>)
    }

    /**
     * The ResolveDelayedAction sent here is one of the QuickFixResponseAction subtypes handled by
     * the sealed serializer in this package.
     */
    override suspend fun resolveDelayedAction(action: DaemonApi.ResolveDelayedAction) =
        suspendCoroutineUninterceptedOrReturn<List<DaemonApi.QuickFixResponseAction>> { continuation ->
            invocationHandler("resolveDelayedAction", arrayOfNulls<Any>(1).apply {
                this[0] = action
            }, continuation as Continuation<Any?>)
        }

    override suspend fun executeLspCommand(userId: UserId, command: DaemonApi.LspCommandAction) =
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            invocationHandler("executeLspCommand", arrayOfNulls<Any>(2).apply {
                this[0] = userId
                this[1] = command
            }, continuation as Continuation<Any?>)
        }

    override suspend fun quickFixes(sourceRange: SourceRange, quickFixTypes: Set<DaemonApi.QuickFixType>) =
        suspendCoroutineUninterceptedOrReturn<List<DaemonApi.QuickFix>> { continuation ->
            invocationHandler("quickFixes", arrayOfNulls<Any>(2).apply {
                this[0] = sourceRange
                this[1] = quickFixTypes
            }, continuation as Continuation<Any?>)
        }

    override suspend fun highlightIdentifier(cursorLocation: SymbolLocation) =
        suspendCoroutineUninterceptedOrReturn<List<DaemonApi.IdentifierHighlight>> { continuation ->
            invocationHandler("highlightIdentifier", arrayOfNulls<Any>(1).apply {
                this[0] = cursorLocation
            }, continuation as Continuation<Any?>)
        }

    /**
     * lastSeenNoveltyId is boxed to a Long in slot 1, and a null priorityRange leaves slot 2 null.
     */
    override suspend fun getMarkupNovelty(documentId: UID, lastSeenNoveltyId: Long, priorityRange: TextRange?) =
        suspendCoroutineUninterceptedOrReturn<DaemonApi.MarkupNovelty> { continuation ->
            invocationHandler("getMarkupNovelty", arrayOfNulls<Any>(3).apply {
                this[0] = documentId
                this[1] = lastSeenNoveltyId
                this[2] = priorityRange
            }, continuation as Continuation<Any?>)
        }

    override suspend fun internalDumpState(documentId: UID) =
        suspendCoroutineUninterceptedOrReturn<String> { continuation ->
            invocationHandler("internalDumpState", arrayOfNulls<Any>(1).apply {
                this[0] = documentId
            }, continuation as Continuation<Any?>)
        }

}
