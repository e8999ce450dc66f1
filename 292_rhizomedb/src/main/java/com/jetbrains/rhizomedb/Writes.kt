package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.LegacySchemas
import kotlin.reflect.KClass
import kotlin.reflect.full.companionObjectInstance

/** Fills the attributes of an entity being made. */
fun interface EntityBuilder {
  fun build(target: Target<*>)

  /** The entity being made: `it[Attr] = value`. */
  class Target<E : Entity>(val eid: EID, private val mut: Mut) {
    operator fun <T> set(attr: Attributes<*>.Required<T>, value: T) = mut.setValue(eid, attr.attr, value)
    operator fun <T> set(attr: Attributes<*>.Optional<T>, value: T?) = mut.setValue(eid, attr.attr, value)
    operator fun <T> set(attr: Attributes<*>.Many<T>, value: Set<T>) = mut.setValue(eid, attr.attr, value)
  }
}

/** The entities being made on this thread, the innermost last: what `this[attr] = value` in a builder sets. */
private val targetsBeingMade = ThreadLocal.withInitial { ArrayList<EntityBuilder.Target<*>>() }

internal fun targetBeingMade(): EntityBuilder.Target<*> =
  targetsBeingMade.get().lastOrNull() ?: throw IllegalStateException("this[attr] = value outside of new(type) { }")

internal fun <E : Entity> ChangeScope.makeEntity(type: EntityType<E>, fill: (EntityBuilder.Target<E>) -> Unit): E {
  val mut = context.impl
  val eid = mut.createEntity(type.ident)
  val target = EntityBuilder.Target<E>(eid, mut)
  val targets = targetsBeingMade.get()
  targets.add(target)
  try {
    fill(target)
  }
  finally {
    targets.removeAt(targets.size - 1)
  }
  for (missing in requiredMissing(mut, eid, type)) {
    throw IllegalStateException("${type.ident}: required attribute $missing was not set")
  }
  return interned(type.factory(eid))
}

private val requiredByType = java.util.concurrent.ConcurrentHashMap<String, List<AttributeInfo>>()

private fun requiredMissing(mut: Mut, eid: EID, type: EntityType<*>): List<String> {
  val required = requiredByType.getOrPut(type.ident) {
    val namespaces = typeNamespaces(type)
    AttributeRegistry.all().filter { info -> info.isRequired && !info.isMany && info.ident.substringBeforeLast('/') in namespaces }
  }
  return required.filter { mut.getOne(eid, Attribute<Any?>(it.id)) == null }.map { it.ident }
}

private fun typeNamespaces(type: EntityType<*>): Set<String> {
  val result = HashSet<String>()
  fun addMixin(m: Mixin<*>) {
    if (result.add(m.ident)) m.parents.forEach { addMixin(it) }
  }
  result.add(type.ident)
  type.mixins.forEach { addMixin(it) }
  return result
}

internal fun <E : Entity> ChangeScope.makeLegacyEntity(kClass: KClass<E>, init: E.() -> Unit): E {
  // a class whose companion is its entity type (not a legacy one) is made by that type, [init] setting its attributes
  @Suppress("UNCHECKED_CAST")
  (kClass.companionObjectInstance as? EntityType<E>)?.takeIf { it !is LegacyEntityType<*> }?.let { type ->
    return makeEntity(type) { target -> type.factory(target.eid).init() }
  }
  val mut = context.impl
  val type = LegacySchemas.typeOf(kClass)
  val eid = mut.createEntity(type.ident)
  @Suppress("UNCHECKED_CAST")
  val entity = type.factory(eid) as E
  entity.init()
  legacyEntityInitializers.forEach { it(entity) }
  return entity
}

/** Run on each legacy entity made, after its own init, in the change that makes it (the kernel gives durable ones their id). */
val legacyEntityInitializers: MutableList<ChangeScope.(Entity) -> Unit> = java.util.concurrent.CopyOnWriteArrayList()

/** Makes an entity of [type]; [builder] sets its attributes. */
fun <E : Entity> ChangeScope.new(type: EntityType<E>, builder: (EntityBuilder.Target<E>) -> Unit = {}): E = makeEntity(type, builder)

/** Makes an entity of the legacy class [kClass]; [init] sets its properties. */
fun <E : Entity> ChangeScope.new(kClass: KClass<E>, init: E.() -> Unit = {}): E = makeLegacyEntity(kClass, init)

/** Removes [entity], what it cascade-deletes and what is deleted by it. */
fun ChangeScope.delete(entity: Entity) = context.impl.delete(entity.eid)

fun ChangeScope.retractEntity(entity: Entity) = delete(entity)

/** Removes this entity in the change running on the thread. */
fun Entity.delete() = requireChangeScope { delete(this@delete) }

context(cs: ChangeScope)
operator fun <T> Entity.set(attr: Attributes<*>.Required<T>, value: T) = cs.context.impl.setValue(eid, attr.attr, value)

context(cs: ChangeScope)
operator fun <T> Entity.set(attr: Attributes<*>.Optional<T>, value: T?) = cs.context.impl.setValue(eid, attr.attr, value)

context(cs: ChangeScope)
operator fun <T> Entity.set(attr: Attributes<*>.Many<T>, value: Set<T>) = cs.context.impl.setValue(eid, attr.attr, value)

context(cs: ChangeScope)
fun <T> Entity.add(attr: Attributes<*>.Many<T>, value: T) {
  val info = attr.info
  cs.context.impl.add(eid, attr.attr, toRaw(info, value as Any))
}

/**
 * `entity.nodes.add(x)` in the change running on the thread: adds [element] to the many-valued attribute whose value
 * this set was read from (see [ChangeScope.add] for code that has the scope as receiver).
 */
fun <T> Set<T>.add(element: T): Boolean = addToManyValueSet(ensureMutable(), this, element)

internal fun <T> addToManyValueSet(mut: Mut, set: Set<T>, element: T): Boolean {
  val values = set as? ManyValueSet<T> ?: throw IllegalArgumentException("not the value of an entity's many-valued attribute")
  mut.add(values.owner.eid, values.attribute, toRaw(values.attribute.info, element as Any))
  return values.addRead(element)
}

context(cs: ChangeScope)
fun <T> Entity.remove(attr: Attributes<*>.Many<T>, value: T) {
  val info = attr.info
  cs.context.impl.retract(eid, attr.attr, toRaw(info, value as Any))
}
