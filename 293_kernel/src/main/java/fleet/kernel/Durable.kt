package fleet.kernel

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.setValue
import fleet.util.UID
import kotlin.reflect.KClass
import kotlinx.serialization.Serializable

/** Name of the store a durable entity is saved in. */
@Serializable
data class StorageKey(val name: String)

/** An entity saved beyond the life of the process, with a stable [Durable.id]. */
interface DurableEntity : Entity {
  /** The stable id of this entity. */
  val uid: UID get() = this[Durable.id]

  companion object {
    init {
      // The legacy schema of DurableEntity::uid finds its attribute by the ident of Durable.id, declared here first.
      Durable.id
    }
  }
}

/** An entity shared between the processes of a workspace; always durable. */
interface SharedEntity : DurableEntity

/** Attributes every durable entity carries. */
object Durable : Mixin<Entity>("fleet.kernel.DurableEntity", null) {
  val id: Attributes<Entity>.Required<UID> = requiredValue("uid", UID.serializer(), Indexing.UNIQUE)
  /** [id] under the name some callers give it: `entity[Durable.Id]`. */
  @get:JvmName("getIdAttribute")
  val Id: Attributes<Entity>.Required<UID> get() = id
  val storageKeyAttr: Attributes<Entity>.Optional<StorageKey> = optionalValue("storageKey", StorageKey.serializer())
  /** [storageKeyAttr] under the name some callers give it: `it[Durable.StorageKeyAttr]`. */
  @get:JvmName("getStorageKeyAttribute")
  val StorageKeyAttr: Attributes<Entity>.Optional<StorageKey> get() = storageKeyAttr
}

/** Type of durable entities: like [EntityType]; each of its entities gets a [Durable.id] in the change that makes it. */
open class DurableEntityType<E : Entity>(
  ident: String?,
  module: String?,
  factory: (EID) -> E,
  vararg mixins: Mixin<in E>,
) : EntityType<E>(ident, module, withDurableId(factory), *mixins) {
  constructor(kClass: KClass<E>, factory: (EID) -> E, vararg mixins: Mixin<in E>) :
    this(kClass.java.name, null, factory, *mixins)

  constructor(kClass: KClass<E>, version: Int, factory: (EID) -> E, vararg mixins: Mixin<in E>) :
    this(kClass.java.name, null, factory, *mixins)

  constructor(factory: (EID) -> E, vararg mixins: Mixin<in E>) : this(null, null, factory, *mixins)
}

/** The stable id of this entity, made on first request (which must then run inside a change). */
fun Entity.deprecatedUid(): UID {
  this[optionalId]?.let { return it }
  val uid = UID.random()
  com.jetbrains.rhizomedb.requireChangeScope { mut.setValue(eid, Durable.id.attr, uid) }
  return uid
}

private val optionalId: Attributes<Entity>.Optional<UID> = Durable.optionalOf(Durable.id.attr)

/** The attribute holding the stable ids of entities. */
val uidAttribute: Attributes<Entity>.Required<UID> get() = Durable.id

/** The entity with the stable id [uid], or null. */
fun byUidOrNull(uid: UID): Entity? = com.jetbrains.rhizomedb.entity(optionalId, uid)

@JvmName("deprecatedUidOf")
fun deprecatedUid(entity: Entity): UID = entity.deprecatedUid()

@Suppress("UNCHECKED_CAST")
@JvmName("byUidOrNullOf")
fun <E : Entity> UID.byUidOrNull(): E? = byUidOrNull(this) as E?

/** `byUidOrNull<DocumentEntity>(uid)`: the entity with the stable id [uid] as an [E], or null. */
@Suppress("UNCHECKED_CAST")
@JvmName("byUidOrNullAs")
fun <E : Entity> byUidOrNull(uid: UID): E? = com.jetbrains.rhizomedb.entity(optionalId, uid) as E?

fun byUid(uid: UID): Entity = byUidOrNull(uid) ?: error("no entity with uid $uid")

private object CascadeDeletes : Mixin<Entity>("fleet.kernel.CascadeDeletes", null) {
  val deletes: Attributes<Entity>.Many<Entity> = manyRef("deletes", RefFlags.CASCADE_DELETE)
}

/** Makes [dependent] be deleted together with [owner]. */
fun ChangeScope.cascadeDelete(owner: Entity, dependent: Entity) {
  mut.add(owner.eid, CascadeDeletes.deletes.attr, dependent.eid)
}

/** See [cascadeDelete]; for shared entities. */
fun SharedChangeScope.sharedCascadeDelete(owner: Entity, dependent: Entity) {
  cascadeDelete(owner, dependent)
}

/** Wraps [factory] so that an entity made or read inside a change has a [Durable.id]. */
private fun <E : Entity> withDurableId(factory: (EID) -> E): (EID) -> E = { eid ->
  com.jetbrains.rhizomedb.DbContext.changeScopeOrNull?.let { scope ->
    if (scope.mut.entityExists(eid) && scope.mut.getOne(eid, Durable.id.attr) == null) {
      scope.mut.setValue(eid, Durable.id.attr, UID.random())
    }
  }
  factory(eid)
}
