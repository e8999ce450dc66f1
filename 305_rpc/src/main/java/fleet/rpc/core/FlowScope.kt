package fleet.rpc.core

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** The scope in which the flows and channels that rpc calls hand over are run, put in the coroutine context. */
class FlowScope(val scope: CoroutineScope) : AbstractCoroutineContextElement(FlowScope) {
  companion object : CoroutineContext.Key<FlowScope>
}

/** The other state: connected becomes disconnected and back. */
fun DebugConnectionState.toggle(): DebugConnectionState = when (this) {
  DebugConnectionState.Connect -> DebugConnectionState.Disconnect
  DebugConnectionState.Disconnect -> DebugConnectionState.Connect
}
