package fleet.git.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.builtins.serializer

/**
 * Entity keyed by a unique id that holds an in-memory (transient) mutex,
 * so that work on the same id can be run under mutual exclusion.
 * */
internal data class GitLockEntity(override val eid : Int) : Entity {
  companion object : EntityType<GitLockEntity>(GitLockEntity::class, ::GitLockEntity) {
    /**
     * UNIQUE indexing allows at most one entity per id, so every caller asking for the same id
     * shares one mutex.
     */
    val IdAttr = requiredValue("id", String.serializer(), Indexing.UNIQUE)
    @get:JvmName("getIdAttribute") val idAttr get() = IdAttr
    /**
     * Transient, so the mutex lives only in memory and is never serialized.
     */
    val MutexAttr = requiredTransient<Mutex>("mutex")
    @get:JvmName("getMutexAttribute") val mutexAttr get() = MutexAttr
  }
  val id: String by IdAttr
  val mutex: Mutex by MutexAttr
}
