package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/** [publishSharedLayoutWithTheSameUID] of the views of this entity type, called on the type. */
suspend fun <T : Entity> EntityType<T>.publishSharedLayoutWithTheSameUID() = publishSharedLayoutWithTheSameUID(this)
