package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import kotlinx.coroutines.CoroutineScope

/** [withEntities] for one [entity], whose [body] may be any function object, not only a trailing lambda. */
suspend fun <T> withEntities(entity: Entity, body: suspend CoroutineScope.() -> T): T =
  withEntities(*arrayOf(entity), body = body)
