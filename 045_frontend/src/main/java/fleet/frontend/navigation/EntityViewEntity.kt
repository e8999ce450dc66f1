package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity

/** The view entity whose user entity is this entity, or null when no view shows it. */
@JvmName("viewEntityOfAny")
fun Entity.viewEntity(): ViewEntity<Any>? =
  viewEntity<Any>()
