package com.jetbrains.rhizomedb

import kotlin.reflect.KProperty

/** Datoms matching the pattern: each of entity [e], attribute [a] and stored value [v] given or null for any. */
fun Q.q(e: EID?, a: Attribute<*>?, v: Any?): Sequence<Datom> {
  val found = when {
    e != null && a != null -> queryIndex(IndexQuery.GetMany(e, a))
    e != null -> queryIndex(IndexQuery.Entity(e))
    a != null && v != null -> queryIndex(IndexQuery.LookupMany(a, v))
    a != null -> queryIndex(IndexQuery.Column(a))
    else -> queryIndex(IndexQuery.All)
  }
  return found.asSequence().filter { v == null || it.value == v }
}

@JvmName("qOf")
fun q(q: Q, e: EID?, a: Attribute<*>?, v: Any?): Sequence<Datom> = q.q(e, a, v)

/** [q] on the thread-bound database, with the attribute named by the legacy property [property]. */
fun datomsForMask(e: EID?, property: KProperty<*>?, v: Any?): Sequence<Datom> {
  val attr = property?.let { attribute(it) ?: return emptySequence() }
  return DbContext.threadBound.impl.q(e, attr, v)
}

fun datomsForMask(e: EID?, a: Attribute<*>?, v: Any?): Sequence<Datom> = DbContext.threadBound.impl.q(e, a, v)

/** Name of [attr] for people: its ident, or its id when the process does not know it. */
fun displayAttribute(q: Q, attr: Attribute<*>): String = AttributeRegistry.infoOrNull(attr.id)?.ident ?: "#${attr.id}"

// Helpers over the datom sequences that queries return.

fun <T, R> Sequence<T>.map(f: (T) -> R): Sequence<R> = sequence { for (x in this@map) yield(f(x)) }

fun <T, R : Any> Sequence<T>.mapNotNull(f: (T) -> R?): Sequence<R> = sequence { for (x in this@mapNotNull) f(x)?.let { yield(it) } }

fun <T> Sequence<T>.toList(): List<T> = ArrayList<T>().also { list -> for (x in this) list.add(x) }

fun <T> Sequence<T>.any(): Boolean = iterator().hasNext()

fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection(destination: C): C = destination.also { for (x in this) it.add(x) }

/** The element with the greatest [selector], or null for an empty sequence. */
fun <T, R : Comparable<R>> Sequence<T>.maxBy(selector: (T) -> R): T? {
  var best: T? = null
  var bestKey: R? = null
  for (x in this) {
    val key = selector(x)
    if (bestKey == null || key > bestKey) {
      best = x
      bestKey = key
    }
  }
  return best
}
