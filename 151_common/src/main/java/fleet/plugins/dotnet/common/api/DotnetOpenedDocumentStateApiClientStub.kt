/*
 * Forwards each document-state API call to the supplied invocation handler as a method name, an
 * argument array and the caller's own continuation. Whatever the handler returns becomes the
 * result: a value completes the call at once, while COROUTINE_SUSPENDED suspends the caller until
 * the handler resumes that continuation.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.api.workspace.CodeInsightDocumentId
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow

class DotnetOpenedDocumentStateApiClientStub(val invocationHandler: Function3<String, Array<Any?>, Continuation<Any?>, Any?>) : DotnetOpenedDocumentStateApi {
  override suspend fun subscribeForDocumentState(): Flow<DotnetDocumentState> = suspendCoroutineUninterceptedOrReturn {
    // No arguments are sent, so the array is empty rather than null.
    invocationHandler("subscribeForDocumentState", emptyArray<Any?>(), it as Continuation<Any?>)
  }

  override suspend fun changeContext(uid: CodeInsightDocumentId, descriptor: FleetDotnetProjectDescriptor): Unit {
    return suspendCoroutineUninterceptedOrReturn {
      invocationHandler("changeContext", arrayOf(uid, descriptor), it as Continuation<Any?>)
    }
  }

  override suspend fun calculateProjectPath(descriptor: FleetDotnetProjectDescriptor): FileAddress? = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("calculateProjectPath", arrayOf(descriptor), it as Continuation<Any?>)
  }
}
