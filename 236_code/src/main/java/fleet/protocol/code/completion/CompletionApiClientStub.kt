/*
 * Client-side CompletionApi that forwards every call to one invocationHandler. Each method names
 * itself by string, packs its arguments into an array in parameter order, and passes its own
 * continuation cast to Continuation<Any?>. Under suspendCoroutineUninterceptedOrReturn, the
 * handler either returns the result directly or returns the suspension marker and resumes the
 * continuation later. Only the abstract completeStatement overload is overridden, so the
 * document-position overload still converts its argument and routes through it.
 */
package fleet.protocol.code.completion

import fleet.api.FileDescriptor
import fleet.api.SourcePosition
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import kotlinx.coroutines.channels.ReceiveChannel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The suppression covers the unchecked casts that let one handler signature serve every return
 * type.
 */
@Suppress("UNCHECKED_CAST")
class CompletionApiClientStub(
  val invocationHandler: (method: String, args: Array<Any?>, completion: Continuation<Any?>) -> Any?,
) : CompletionApi {
  override suspend fun getCompletionItems(
    sessionCancellation: ReceiveChannel<Unit>,
    options: CompletionOptions,
  ): RpcFlow<CompletionEventChunk> {
    // The method-name string and the array order are what the handler dispatches on, so changing
    // either here breaks the call, while renaming parameters does not.
    return suspendCoroutineUninterceptedOrReturn { continuation: Continuation<RpcFlow<CompletionEventChunk>> ->
      invocationHandler("getCompletionItems", arrayOf(sessionCancellation, options), continuation as Continuation<Any?>)
    }
  }

  override suspend fun handleInsert(
    elementId: UID,
    fileDescriptor: FileDescriptor,
    mainCaretOffset: InsertionOffsets,
    auxiliaryCaretOffsets: List<InsertionOffsets>,
    completionChar: Char,
  ): InsertionResult {
    // The handler gets the auxiliary caret list as one array element, not spread, so the array
    // always has five entries.
    return suspendCoroutineUninterceptedOrReturn { continuation: Continuation<InsertionResult> ->
      invocationHandler("handleInsert", arrayOf(elementId, fileDescriptor, mainCaretOffset, auxiliaryCaretOffsets, completionChar), continuation as Continuation<Any?>)
    }
  }

  override suspend fun getDocumentation(fileDescriptor: FileDescriptor, elementId: UID): String? {
    return suspendCoroutineUninterceptedOrReturn { continuation: Continuation<String?> ->
      invocationHandler("getDocumentation", arrayOf(fileDescriptor, elementId), continuation as Continuation<Any?>)
    }
  }

  /**
   * A Unit-returning call still waits on the handler, which must return Unit or resume the
   * continuation with it.
   */
  override suspend fun cleanup(sessionId: UID) {
    return suspendCoroutineUninterceptedOrReturn { continuation: Continuation<Unit> ->
      invocationHandler("cleanup", arrayOf(sessionId), continuation as Continuation<Any?>)
    }
  }

  override suspend fun completeStatement(sourcePosition: SourcePosition): InsertionResult {
    return suspendCoroutineUninterceptedOrReturn { continuation: Continuation<InsertionResult> ->
      invocationHandler("completeStatement", arrayOf(sourcePosition), continuation as Continuation<Any?>)
    }
  }

  override suspend fun handleNewPrefix(sessionId: UID, newCaretPosition: SourcePosition, newPrefix: String): NewPrefixResponse {
    return suspendCoroutineUninterceptedOrReturn { continuation: Continuation<NewPrefixResponse> ->
      invocationHandler("handleNewPrefix", arrayOf(sessionId, newCaretPosition, newPrefix), continuation as Continuation<Any?>)
    }
  }
}
