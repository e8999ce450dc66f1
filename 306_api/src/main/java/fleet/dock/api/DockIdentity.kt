package fleet.dock.api

import kotlin.coroutines.CoroutineContext

/** Who the running dock is: the ids of its host and of its user; found as `coroutineContext[DockIdentity]`. */
data class DockIdentity(val hostId: String, val userId: String) : CoroutineContext.Element {
  override val key: CoroutineContext.Key<*> get() = DockIdentity

  companion object : CoroutineContext.Key<DockIdentity>
}
