package elnovia.windowManagement.extensions

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** The registry of application event handlers, handed down the coroutine context: `coroutineContext[EventHandlerRegistryElement]`. */
class EventHandlerRegistryElement(val registry: EventHandlerRegistryImpl) : AbstractCoroutineContextElement(EventHandlerRegistryElement) {
  companion object : CoroutineContext.Key<EventHandlerRegistryElement>
}
