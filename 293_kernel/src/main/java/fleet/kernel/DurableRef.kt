package fleet.kernel

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Entity
import fleet.util.UID
import kotlinx.serialization.Serializable

/** A reference to a durable entity by its stable id, which can go over the wire. */
@Serializable
data class DurableRef<E : Entity>(val uid: UID) {
  /** The entity, read from the state bound to the thread; fails when it is gone. */
  fun deref(): E = derefOrNull() ?: error("entity $uid is gone")

  @Suppress("UNCHECKED_CAST")
  fun derefOrNull(): E? = byUidOrNull(uid) as E?
}

/** A reference to this entity by its stable id (made on first request, inside a change). */
fun <E : Entity> E.ref(): DurableRef<E> = DurableRef(deprecatedUid())

/** The state of the database bound to the thread. */
fun db(): DB = DbContext.threadBound.impl.db
