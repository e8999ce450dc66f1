package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.LegacySchemas
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

/** Schema version of a durable entity class. */
@Target(AnnotationTarget.CLASS)
annotation class Version(val version: String)

/** A query whose result depends only on the database state; [cachedQuery] computes it once per state. */
interface CachedQuery<T> {
  fun DbContext<Q>.query(): T
}

/** Result of [query] for the thread-bound state, computed once per state of the database. */
@Suppress("UNCHECKED_CAST")
fun <T> cachedQuery(query: CachedQuery<T>): T {
  val context = DbContext.threadBound
  val compute = { with(query) { context.query() } }
  val db = context.impl as? DB ?: return compute()
  // the cache holds no nulls: a null result is kept as the cache itself
  db.queryCache[query]?.let { return (if (it === db.queryCache) null else it) as T }
  val result = compute()
  db.queryCache[query] = result ?: db.queryCache
  return result
}

/** The attribute the legacy property [prop] is stored in, or null if none is known. */
fun attribute(prop: KProperty<*>): Attribute<*>? = LegacySchemas.attributesForLookup(prop).firstOrNull()?.let { Attribute<Any?>(it) }

fun attributeForProperty(prop: KProperty<*>): Attribute<*>? = attribute(prop)

/** Every distinct value the legacy property [prop] has in the thread-bound database. */
@Suppress("UNCHECKED_CAST")
fun <E : Entity, V> propertyValuesOne(prop: KProperty1<E, V>): Set<V> {
  val attr = attribute(prop) ?: return emptySet()
  val q = DbContext.threadBound.impl
  return q.queryIndex(IndexQuery.Column(attr)).mapTo(LinkedHashSet()) { d ->
    (if (attr.info.isRef && d.value is Int) q.entity(d.value as Int) else d.value) as V
  }
}

/** Ids of the entities whose [attr] holds the stored value [value]. */
fun DbContext<Q>.lookup(attr: Attribute<*>, value: Any): Set<EID> = impl.eidsByValue(attr, value)

fun DbContext<Q>.getOne(eid: EID, attr: Attribute<*>): Any? = impl.getOne(eid, attr)

/**
 * The entity whose legacy property [prop] holds [value], made and set up with [init] when there is none; made under
 * that property and value as its key, so that each process sharing it makes the same.
 */
@Suppress("UNCHECKED_CAST")
fun <E : Entity, V> ChangeScope.getOrCreate(prop: KMutableProperty1<E, V>, value: V, init: E.() -> Unit = {}): E =
  lookupOne(prop, value) ?: NewEntityKey.withKey(prop.name to value) { new(ownerClass(prop)) {
    prop.set(this, value)
    init()
  } }

/** [getOrCreate] for callers that name the partition a new entity goes to. */
fun <E : Entity, V> ChangeScope.getOrCreate(prop: KMutableProperty1<E, V>, value: V, partition: Int, init: E.() -> Unit = {}): E =
  withDefaultPart(partition) { getOrCreate(prop, value, init) }

/** Runs [update] on the entity whose [prop] holds [value], making it first when there is none. */
fun <E : Entity, V> ChangeScope.changeOrCreate(prop: KMutableProperty1<E, V>, value: V, update: E.() -> Unit): E =
  getOrCreate(prop, value).also { it.update() }

@Suppress("UNCHECKED_CAST")
private fun <E : Entity> ownerClass(prop: KProperty<*>): KClass<E> =
  (LegacySchemas.ownerOf(prop) ?: error("cannot tell the entity class of $prop")).kotlin as KClass<E>

/** All entities of the class. */
fun <E : Any> KClass<E>.all(): Set<E> = byEntityType(this)
