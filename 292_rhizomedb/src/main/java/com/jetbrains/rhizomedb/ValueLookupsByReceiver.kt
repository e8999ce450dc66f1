package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.lookupImpl
import kotlin.reflect.KProperty1

/** Entities whose property [prop] holds this value. */
@JvmName("lookupByValue")
fun <E : Entity, V : Any> V.lookup(prop: KProperty1<E, V>): Set<E> = lookup(prop, this)

/** The entity whose collection property [prop] holds this value among others; fails if there are several. */
@Suppress("UNCHECKED_CAST")
@JvmName("lookupOneInCollection")
fun <E : Entity, V : Any> V.lookupOne(prop: KProperty1<E, Collection<V>>): E? {
  val found = lookupImpl<Entity>(DbContext.threadBound.impl, prop, this, null) as List<E>
  check(found.size <= 1) { "$prop holds $this in ${found.size} entities" }
  return found.firstOrNull()
}
