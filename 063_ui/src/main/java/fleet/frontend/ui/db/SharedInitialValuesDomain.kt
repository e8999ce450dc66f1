package fleet.frontend.ui.db

import fleet.util.openmap.Key
import fleet.util.openmap.MutableBoundedOpenMap

/** Domain of the keys whose values are shared through LocalSharedInitialValues. */
interface SharedInitialValuesDomain

/** The value stored under [key], or the result of [init], stored for later calls when it is not null. */
@Suppress("UNCHECKED_CAST")
internal fun <T> MutableBoundedOpenMap<SharedInitialValuesDomain, Any>.getOrInit(
  key: Key<T, in SharedInitialValuesDomain>,
  init: () -> T,
): T {
  val anyKey = key as Key<Any, SharedInitialValuesDomain>
  get(anyKey)?.let { return it as T }
  val value = init()
  if (value != null) set(anyKey, value)
  return value
}
