package com.jetbrains.rhizomedb

import kotlin.reflect.KClass

/** Entity id: the key of every entity in the database. */
typealias EID = Int

typealias EntityId = EID

/** Anything stored in the database; its state lives in attributes of [eid], not in fields. */
interface Entity {
  val eid: EID

  /** The class the entity was made as. */
  val entityClass: KClass<out Entity>
    get() = DbContext.threadBoundOrNull?.impl?.entityTypeInfo(eid)?.kClass?.takeIf { it != Entity::class } ?: this::class

  /** Value of [attr]; fails when the entity is gone. */
  operator fun <T> get(attr: Attributes<*>.Required<T>): T = readRequired(this, attr)

  operator fun <T> get(attr: Attributes<*>.Optional<T>): T? = readOptional(this, attr)

  operator fun <T> get(attr: Attributes<*>.Many<T>): Set<T> = readMany(this, attr)

  /** An entity together with the state of the database it is read in. */
  data class OfDb(val entity: Entity, val db: DB)

  companion object : Attributes<Entity>("rhizome") {
    /** The attribute holding the type ident of every entity. */
    val type: Attributes<Entity>.Required<String> = requiredOf(AttributeRegistry.typeAttr)
  }
}

/** Entity described by an interface with properties, whose generated implementation reads the attributes. */
interface LegacyEntity : Entity

/** An entity told of its deletion: [onRetract] runs while it can still be read, the callback right after it is gone. */
interface RetractableEntity : Entity {
  fun onRetract(): Callback? = null

  fun interface Callback {
    fun ChangeScope.afterRetract()
  }
}

/** An entity that can be shown to the user. */
interface Presentable {
  val presentableText: String get() = toString()
}

/** Attribute whose values identify the entity; a second entity may not hold the same value. */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class Unique

/** Attribute whose values are indexed for lookups. */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class Indexed

/** The entity is deleted when the entity this property refers to is deleted. */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class CascadeDeleteBy

/** The entity this property refers to is deleted together with the owner. */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class CascadeDelete

/** The property holds a set of referenced entities. */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class Many

/** Stable name of an entity class or attribute, kept when the code is renamed. */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.CLASS)
annotation class Ident(val ident: String)

/** Attribute that must have a value. */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class Required

/** Whether the entity is still in the database bound to this thread. */
fun Entity.exists(): Boolean = DbContext.threadBound.impl.entityExists(eid)

fun entityExists(eid: EID): Boolean = DbContext.threadBound.impl.entityExists(eid)

fun <E : Entity> E.takeIfExists(): E? = takeIf { it.exists() }

/** `takeIfExists(entity)`: [entity] while it is still in the database, else null. */
@JvmName("takeIfExistsOf")
fun <E : Entity> takeIfExists(entity: E?): E? = entity?.takeIfExists()

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val Entity.entityClass: KClass<out Entity>
  get() = this.entityClass

@JvmName("entityClassOf")
fun Entity.getEntityClass(): KClass<out Entity> = entityClass

val Entity.entityType: EntityType<*>?
  get() = DbContext.threadBound.impl.entityTypeInfo(eid)?.entityType

@JvmName("entityTypeOf")
fun Entity.getEntityType(): EntityType<*>? = entityType

/** The entity with id [eid] in the thread-bound database, or null if there is none. */
fun entity(eid: EID): Entity? = DbContext.threadBound.impl.entity(eid)

@Suppress("UNCHECKED_CAST")
fun <E : Entity> entityCasted(eid: EID): E? = entity(eid) as E?

/** Partition of an entity id: the high bits of the id. */
fun partition(eid: EID): Int = eid ushr 28

/** The part of the database that the processes of a workspace share: what `shared { }` makes goes there. */
const val SharedPart: Int = 2

/** The part of the database that entities made on this thread go to: a change's own, or the one [withPart] names. */
object DefaultPart {
  private val current = ThreadLocal.withInitial { 0 }

  val value: Int get() = current.get()

  /** Runs [f] making new entities in [part]. */
  fun <T> withPart(part: Int, f: () -> T): T {
    val old = current.get()
    current.set(part)
    try {
      return f()
    }
    finally {
      current.set(old)
    }
  }
}

/** The key that entities made on this thread are made under (see [Transaction.createEntity]), or null. */
object NewEntityKey {
  private val current = ThreadLocal<Any?>()

  val value: Any? get() = current.get()

  /** Runs [f] making new entities under [key]. */
  fun <T> withKey(key: Any?, f: () -> T): T {
    val old = current.get()
    current.set(key)
    try {
      return f()
    }
    finally {
      current.set(old)
    }
  }
}
