package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.lookupThreadBound
import kotlin.reflect.KProperty1

/** Entities whose property [prop] holds [value]. */
@Suppress("UNCHECKED_CAST")
fun <E : Entity, V> lookup(prop: KProperty1<E, V>, value: V): Set<E> = lookupThreadBound(prop, value).toSet() as Set<E>

/** The entity whose property [prop] holds [value]; fails if there are several. */
@Suppress("UNCHECKED_CAST")
fun <E : Entity, V> lookupOne(prop: KProperty1<E, V>, value: V): E? {
  val found = lookupThreadBound(prop, value)
  check(found.size <= 1) { "$prop = $value is held by ${found.size} entities" }
  return found.firstOrNull() as E?
}

/** Entities whose property [prop] holds any of [values]. */
fun <E : Entity, V> lookupInCollection(prop: KProperty1<E, V>, values: Collection<V>): Set<E> =
  values.flatMapTo(LinkedHashSet()) { lookup(prop, it) }
