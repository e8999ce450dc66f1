package fleet.dock.api

import kotlin.coroutines.CoroutineContext

/** A value the dock puts into the coroutine context under a named key: `coroutineContext[key]?.value`. */
class DockContextElement<T>(override val key: Key<T>, val value: T) : CoroutineContext.Element {
  class Key<T>(val name: String) : CoroutineContext.Key<DockContextElement<T>> {
    override fun toString(): String = "DockContextElement.Key($name)"
  }

  override fun toString(): String = "DockContextElement(${key.name}=$value)"
}
