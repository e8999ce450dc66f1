package fleet.frontend

import com.jetbrains.rhizomedb.EntityType

/** The identifier under which entities of this type are registered and owned. */
internal val EntityType<*>.entityTypeIdent: String
  get() = ident
