package elnovia.ui.events

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.ui.core.localWindow
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.EventHandlerRegistryElement
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.windowId

/**
 * Hands every event of the event loop to [handler] while this place is in the composition; the
 * handler is registered in the registry of the composition's coroutine context, or else of the
 * effect context of the place (an OS window's composition has a coroutine context of its own). A
 * handled event goes to no other handler.
 */
@Composable
fun ElnoviaContext.subscription(handler: (Event<*>) -> EventHandlerResult) {
  val currentHandler = rememberUpdatedState(handler)
  val scope = rememberCoroutineScope()
  val effectContext = getCurrent(effectCoroutineContextCompositionLocal)
  DisposableEffect(scope) {
    val registry = (scope.coroutineContext[EventHandlerRegistryElement] ?: effectContext[EventHandlerRegistryElement])?.registry
    val registration = registry?.registerHandler { currentHandler.value(it) }
    onDispose { registration?.cancel() }
  }
}

/** Like [subscription], for the events of the current window only. */
@Composable
fun ElnoviaContext.windowSubscription(handler: (Event<WindowEvent>) -> EventHandlerResult) {
  val windowId = getCurrent(localWindow).windowId
  val currentHandler = rememberUpdatedState(handler)
  subscription { event ->
    @Suppress("UNCHECKED_CAST")
    val windowEvent = event.takeIf { it.type in WindowEvent.WINDOW } as Event<WindowEvent>?
    if (windowEvent != null && windowEvent.windowId == windowId) currentHandler.value(windowEvent)
    else EventHandlerResult.Unhandled
  }
}
