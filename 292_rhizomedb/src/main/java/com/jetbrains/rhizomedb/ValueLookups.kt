package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.lookupImpl
import kotlin.reflect.KProperty1

/** The entity whose property [prop] holds this value; fails if there are several. */
fun <E : Entity, V : Any> V.lookupOne(prop: KProperty1<E, V>): E? = lookupOne(prop, this)

/** Entities whose collection property [prop] holds this value among others. */
@Suppress("UNCHECKED_CAST")
fun <E : Entity, V : Any> V.lookupInCollection(prop: KProperty1<E, Collection<V>>): Set<E> =
  lookupImpl<Entity>(DbContext.threadBound.impl, prop, this, null).toSet() as Set<E>
