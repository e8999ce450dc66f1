package fleet.frontend.user

import com.jetbrains.rhizomedb.EID
import fleet.common.user.UserEntity
import com.jetbrains.rhizomedb.impl.EntityTypeEids
import com.jetbrains.rhizomedb.impl.entityTypeByClass

/** Id of the entity type the user entities are created with. */
internal val UserEntity.Companion.eid: EID
  get() = entityTypeByClass(UserEntity::class) ?: EntityTypeEids.eidOf(ident)
