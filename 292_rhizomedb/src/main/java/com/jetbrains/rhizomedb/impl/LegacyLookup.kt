package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Q
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/** Entities of [kClass] whose property [prop] holds [value]. */
@Suppress("UNCHECKED_CAST")
fun <E : Any> lookupImpl(q: Q, prop: KProperty<*>, value: Any?, kClass: KClass<out E>?): List<E> {
  if (value == null) return emptyList()
  val result = LinkedHashSet<E>()
  for (attrId in LegacySchemas.attributesForLookup(prop)) {
    val attr = Attribute<Any?>(attrId)
    val raw = if (attr.info.isRef && value is Entity) value.eid else value
    for (eid in q.eidsByValue(attr, raw)) {
      val entity = q.entity(eid) ?: continue
      if (kClass == null || kClass.java.isInstance(entity)) result.add(entity as E)
    }
  }
  return result.toList()
}

@JvmName("lookupImplExt")
fun <E : Any> Q.lookupImpl(prop: KProperty<*>, value: Any?, kClass: KClass<out E>?): List<E> = lookupImpl<E>(this, prop, value, kClass)

/** The interface a property reference was taken on, when it tells. */
internal fun ownerClassOf(prop: KProperty<*>): KClass<*>? = LegacySchemas.ownerOf(prop)?.kotlin

/** Thread-bound lookup for [com.jetbrains.rhizomedb.lookup]. */
internal fun lookupThreadBound(prop: KProperty<*>, value: Any?): List<Entity> =
  lookupImpl<Entity>(DbContext.threadBound.impl, prop, value, ownerClassOf(prop) as KClass<out Entity>?)
