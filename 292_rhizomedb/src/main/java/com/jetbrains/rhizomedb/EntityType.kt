package com.jetbrains.rhizomedb

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/** A kind of entity: its attributes, the class of its instances and how to make an instance for an id. */
open class EntityType<E : Entity>(
  ident: String?,
  val module: String?,
  val factory: (EID) -> E,
  vararg val mixins: Mixin<in E>,
) : Attributes<E>(ident) {
  constructor(kClass: KClass<E>, factory: (EID) -> E, vararg mixins: Mixin<in E>) :
    this(kClass.java.name, null, factory, *mixins)

  constructor(factory: (EID) -> E, vararg mixins: Mixin<in E>) : this(null, null, factory, *mixins)

  /** Name under which the entities of this type are stored. */
  val ident: String get() = namespace

  /** Id of the entity that stands for this type (see [entityTypeByIdent]). */
  val eid: EID get() = com.jetbrains.rhizomedb.impl.EntityTypeEids.eidOf(ident)

  /** Class of the entities: the class this type is the companion of, else the class named by the ident. */
  @Suppress("UNCHECKED_CAST")
  val entityClass: KClass<E> by lazy {
    val enclosing = javaClass.enclosingClass
    val cls = if (enclosing != null && Entity::class.java.isAssignableFrom(enclosing)) enclosing
    else runCatching { Class.forName(ident, false, javaClass.classLoader) }.getOrNull() ?: Entity::class.java
    cls.kotlin as KClass<E>
  }

  init {
    EntityTypeRegistry.register(this)
  }

  /** All entities of this type in the thread-bound database. */
  @Suppress("UNCHECKED_CAST")
  open fun all(): Set<E> = DbContext.threadBound.impl.entitiesOfType(ident).mapTo(LinkedHashSet()) { it as E }

  fun singleOrNull(): E? = all().singleOrNull()

  fun single(): E = all().single()

  override fun toString(): String = "EntityType($ident)"

  companion object : Attributes<Entity>("rhizome") {
    /** The attribute holding the type ident of every entity. */
    val ident: Attributes<Entity>.Required<String> = requiredOf(AttributeRegistry.typeAttr)
  }
}

/** Attributes shared by several entity types. */
open class Mixin<E : Entity>(
  ident: String?,
  val version: Int?,
  vararg val parents: Mixin<in E>,
) : Attributes<E>(ident) {
  constructor(kClass: KClass<E>, vararg parents: Mixin<in E>) : this(kClass.java.name, null, *parents)
  constructor(kClass: KClass<E>, version: Int, vararg parents: Mixin<in E>) : this(kClass.java.name, version, *parents)

  val ident: String get() = namespace

  /** All entities that carry this mixin. */
  @Suppress("UNCHECKED_CAST")
  fun all(): Set<E> {
    val kClass = Class.forName(ident, false, javaClass.classLoader)
    return byEntityType(kClass.kotlin).mapTo(LinkedHashSet()) { it as E }
  }

  override fun toString(): String = "Mixin($ident)"
}

/** What the database needs to know of a type to rebuild its entities. */
class EntityTypeInfo(
  val ident: String,
  val kClass: KClass<out Entity>,
  val factory: (EID) -> Entity,
  val entityType: EntityType<*>?,
)

/** Entity types known to the process, by ident. */
object EntityTypeRegistry {
  private val types = ConcurrentHashMap<String, EntityTypeInfo>()

  fun register(type: EntityType<*>) {
    val ident = type.ident
    types[ident] = EntityTypeInfo(ident, classOf(type), type.factory, type)
  }

  fun register(info: EntityTypeInfo) {
    types[info.ident] = info
  }

  fun byIdent(ident: String): EntityTypeInfo? = types[ident]

  fun all(): Collection<EntityTypeInfo> = types.values

  /** Idents of the types whose class is [kClass] or a subtype of it. */
  fun identsAssignableTo(kClass: KClass<*>): List<String> =
    types.values.filter { kClass.java.isAssignableFrom(it.kClass.java) }.map { it.ident }

  @Suppress("UNCHECKED_CAST")
  private fun classOf(type: EntityType<*>): KClass<out Entity> {
    val enclosing = type.javaClass.enclosingClass
    if (enclosing != null && Entity::class.java.isAssignableFrom(enclosing)) return (enclosing as Class<out Entity>).kotlin
    return try {
      (Class.forName(type.ident, false, type.javaClass.classLoader) as Class<out Entity>).kotlin
    }
    catch (e: ClassNotFoundException) {
      Entity::class
    }
  }
}

fun entityTypeByIdent(ident: String): EntityTypeInfo? = EntityTypeRegistry.byIdent(ident)

fun entityTypeIdent(kClass: KClass<*>): String = kClass.java.name
