package com.jetbrains.rhizomedb

/** Every entity that has this attribute, paired with its value, each entity once. */
@Suppress("UNCHECKED_CAST")
@JvmName("allOfAttr")
fun <E : Entity, T> Attributes<E>.Attr<T>.all(): List<Pair<E, T>> =
  datomsForMask(null, attr, null).map { it.eid }.distinct().mapNotNull { eid ->
    (entity(eid) as E?)?.let { e -> e.readValue(attr)?.let { value -> e to value as T } }
  }.toList()

/** Every entity that has this many-valued attribute, paired with its set of values. */
@Suppress("UNCHECKED_CAST")
@JvmName("allOfManyAttr")
fun <E : Entity, T> Attributes<E>.Many<T>.all(): List<Pair<E, Set<T>>> =
  (this as Attributes<E>.Attr<T>).all().map { (e, values) -> e to (values as Set<T>) }

@JvmName("allOf")
fun <E : Entity, T> all(attr: Attributes<E>.Attr<T>): List<Pair<E, T>> = attr.all()

@JvmName("allOfMany")
fun <E : Entity, T> all(attr: Attributes<E>.Many<T>): List<Pair<E, Set<T>>> = attr.all()
