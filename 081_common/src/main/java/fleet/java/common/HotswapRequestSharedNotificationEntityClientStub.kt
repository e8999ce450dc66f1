/*
 * Implements HotswapRequestSharedNotificationEntity by holding a caller-supplied handler that
 * takes a name string, an argument array and a continuation.
 */
package fleet.java.common

import kotlin.coroutines.Continuation

class HotswapRequestSharedNotificationEntityClientStub(val invocationHandler: (fqn: String, args: Array<Any?>, continuation: Continuation<Any>) -> Any) : HotswapRequestSharedNotificationEntity
