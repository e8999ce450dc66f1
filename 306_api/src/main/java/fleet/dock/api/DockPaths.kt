package fleet.dock.api

import kotlin.coroutines.CoroutineContext

/** Names a path the dock knows (config, caches, logs, …), with the type of its value. */
class DockPath<T>(val name: String) {
  override fun toString(): String = "DockPath($name)"
}

/** The paths of the running dock; found in the coroutine context as `coroutineContext[DockPaths]`. */
interface DockPaths : CoroutineContext.Element {
  /** The path for [key], or null when the dock has none. */
  fun <T> getPath(key: DockPath<T>): T?

  override val key: CoroutineContext.Key<*> get() = DockPaths

  companion object : CoroutineContext.Key<DockPaths>
}
