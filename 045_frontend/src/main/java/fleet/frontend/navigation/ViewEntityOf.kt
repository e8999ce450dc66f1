package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity

/** The view entity whose user entity is [entity], or null when no view shows it. */
fun viewEntity(entity: Entity): ViewEntity<Any>? =
  entity.viewEntity<Any>()
