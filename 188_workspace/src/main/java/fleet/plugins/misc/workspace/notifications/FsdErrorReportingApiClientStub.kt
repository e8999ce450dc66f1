/*
 * Client-side error reporting API that turns each call into a method name and argument array for
 * one invocation handler.
 */
package fleet.plugins.misc.workspace.notifications

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow

class FsdErrorReportingApiClientStub(
  val invocationHandler: Function3<String, Array<Any?>, Continuation<Any?>, Any?>,
) : FsdErrorReportingApi {
  /**
   * The handler either returns the flow directly or suspends and resumes the continuation later.
   */
  override suspend fun fetchNotifications(lastSeen: ErrorNotificationTimestamp?): Flow<ErrorNotification> {
    // Forwards the call with the caller's continuation to the invocation handler
    return suspendCoroutineUninterceptedOrReturn<Any?> { invocationHandler("fetchNotifications", arrayOf(lastSeen), it) } as Flow<ErrorNotification>
  }
}
