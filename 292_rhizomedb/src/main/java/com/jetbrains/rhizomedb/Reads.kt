package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.LegacySchemas
import kotlinx.collections.immutable.PersistentSet
import kotlin.reflect.KClass

private fun q(): Q = DbContext.threadBound.impl

/** Value of [attr] of this entity as readers see it, or null if it has none. */
fun Entity.readValue(attr: Attribute<*>): Any? {
  val q = q()
  val info = attr.info
  val raw = q.getOne(eid, attr) ?: return if (info.isMany) ManyValueSet<Any>(this, attr) else null
  return if (info.isMany) (raw as PersistentSet<*>).mapNotNullTo(ManyValueSet(this, attr)) { fromRaw(q, info, it!!) } else fromRaw(q, info, raw)
}

/** The values of the many-valued [attribute] of [owner] as read; a change can add to the attribute through it. */
class ManyValueSet<T>(val owner: Entity, val attribute: Attribute<*>) : LinkedHashSet<T>() {
  internal fun addRead(element: T): Boolean = super.add(element)
}

@Suppress("UNCHECKED_CAST")
internal fun <T> readRequired(entity: Entity, attr: Attributes<*>.Required<T>): T {
  val value = entity.readValue(attr.attr)
  if (value == null) {
    if (!entity.exists()) throw EntityDoesNotExistException("$entity does not exist; reading ${attr.ident}")
    if (AttributeDefaults.hasDefault(attr.attr)) return AttributeDefaults.defaultOf(attr.attr) as T
  }
  return value as T
}

@Suppress("UNCHECKED_CAST")
internal fun <T> readOptional(entity: Entity, attr: Attributes<*>.Optional<T>): T? = entity.readValue(attr.attr) as T?

@Suppress("UNCHECKED_CAST")
internal fun <T> readMany(entity: Entity, attr: Attributes<*>.Many<T>): Set<T> = entity.readValue(attr.attr) as Set<T>

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
operator fun <T> Entity.get(attr: Attributes<*>.Required<T>): T = readRequired(this, attr)

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
operator fun <T> Entity.get(attr: Attributes<*>.Optional<T>): T? = readOptional(this, attr)

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
operator fun <T> Entity.get(attr: Attributes<*>.Many<T>): Set<T> = readMany(this, attr)

fun <T> Entity.getRequired(attr: Attributes<*>.Required<T>): T = readRequired(this, attr)

@Suppress("UNCHECKED_CAST")
fun <T> Entity.getOptional(attr: Attributes<*>.Attr<T>): T? = readValue(attr.attr) as T?

fun <T> Entity.getMany(attr: Attributes<*>.Many<T>): Set<T> = readMany(this, attr)

private fun rawOf(attr: Attribute<*>, value: Any): Any = toRaw(attr.info, value)

@Suppress("UNCHECKED_CAST")
private fun <E : Entity> entitiesWith(attr: Attribute<*>, value: Any?): Set<E> {
  if (value == null) return emptySet()
  val q = q()
  return q.eidsByValue(attr, rawOf(attr, value)).mapNotNullTo(LinkedHashSet()) { q.entity(it) as E? }
}

/** Entities whose [attr] holds [value]. */
fun <E : Entity, T> entities(attr: Attributes<E>.Attr<T>, value: T): Set<E> = entitiesWith(attr.attr, value)

/** The entity whose unique [attr] holds [value]. */
fun <E : Entity, T> entity(attr: Attributes<E>.Attr<T>, value: T): E? = entitiesWith<E>(attr.attr, value).firstOrNull()

/** An entity whose [attr] holds [value]; the attribute is not unique, so one of several may be returned. */
fun <E : Entity, T> entityOnNonUniqueAttribute(attr: Attributes<E>.Attr<T>, value: T): E? =
  entitiesWith<E>(attr.attr, value).firstOrNull()

@JvmName("entitiesExt")
fun <E : Entity, T> Attributes<E>.Attr<T>.entities(value: T): Set<E> = entities(this, value)

@JvmName("entityExt")
fun <E : Entity, T> Attributes<E>.Attr<T>.entity(value: T): E? = entity(this, value)

@PublishedApi
internal fun entitiesWithAttr(attr: Attributes<*>.Attr<*>, value: Any?): Set<Entity> = entitiesWith(attr.attr, value)

/** The entity of type [E] whose [attr] is [value]; entities of other types that hold the attribute are passed over. */
inline fun <reified E : Entity> entityCasted(attr: Attributes<*>.Attr<*>, value: Any?): E? =
  entitiesWithAttr(attr, value).firstNotNullOfOrNull { it as? E }

/** The entities of type [E] whose [attr] is [value]; entities of other types that hold the attribute are passed over. */
inline fun <reified E : Entity> entitiesCasted(attr: Attributes<*>.Attr<*>, value: Any?): Set<E> =
  entitiesWithAttr(attr, value).filterIsInstance<E>().toSet()

/**
 * All entities whose class is [kClass] or a subclass of it. The class's own ident is asked for as well, so that a reader
 * who follows its reads hears of the first entity of a class whose type is not registered yet; of a subclass whose type
 * is registered after the read, a reader hears when it also follows [knownEntityTypes].
 */
@Suppress("UNCHECKED_CAST")
fun <E : Any> byEntityType(kClass: KClass<E>): Set<E> {
  val q = q()
  // the idents are looked for among all the known types again only once more types are known
  val known = knownEntityTypes()
  val idents = identsOfClass[kClass]?.takeIf { it.first == known }?.second
               ?: (EntityTypeRegistry.identsAssignableTo(kClass) + LegacySchemas.identsAssignableTo(kClass) + kClass.java.name).distinct()
                 .also { identsOfClass[kClass] = known to it }
  return idents.flatMapTo(LinkedHashSet()) { q.entitiesOfType(it) } as Set<E>
}

/** The number of entity types known to the process: it grows as types are registered. */
fun knownEntityTypes(): Int = EntityTypeRegistry.all().size + LegacySchemas.all().size

/** The idents [byEntityType] asks for of a class, with the number of types known when they were found. */
private val identsOfClass = java.util.concurrent.ConcurrentHashMap<KClass<*>, Pair<Int, List<String>>>()

fun <E : Any> entities(kClass: KClass<E>): Set<E> = byEntityType(kClass)

/** The entities of this class. */
@JvmName("byEntityTypeOf")
fun <E : Any> KClass<E>.byEntityType(): Set<E> = byEntityType(this)

fun <E : Entity> entities(type: EntityType<E>): Set<E> = type.all()

/** The only entity of [kClass], or null if there is none; fails if there are several. */
fun <E : Any> singletonOrNull(kClass: KClass<E>): E? = byEntityType(kClass).let { found ->
  check(found.size <= 1) { "${kClass.java.name}: ${found.size} entities where at most one was expected" }
  found.firstOrNull()
}

fun <E : Any> singleton(kClass: KClass<E>): E = singletonOrNull(kClass) ?: error("no entity of ${kClass.java.name}")
