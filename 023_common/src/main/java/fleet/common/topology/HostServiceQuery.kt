package fleet.common.topology

import com.jetbrains.rhizomedb.CachedQuery
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q
import kotlin.reflect.KClass

/**
 * Cached query for the single service of serviceClass on hostEntity.
 */
internal data class HostServiceQuery<T : HostServiceEntity<*>>(val serviceClass: KClass<T>, val hostEntity: HostEntity) : CachedQuery<T?> {
  override fun DbContext<Q>.query(): T? {
    var single: T? = null
    var found = false
    // null when the host has no such service, an error when it has several
    for (element in hostEntity.services().filterIsInstance(serviceClass.java)) {
      // A second match throws an exception that names both matching elements.
      if (found) {
        throw IllegalArgumentException("Collection contains more than one matching element: $single, $element")
      }
      single = element
      found = true
    }
    return single
  }
}
