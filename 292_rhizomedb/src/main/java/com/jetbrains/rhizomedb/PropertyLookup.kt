package com.jetbrains.rhizomedb

import kotlin.reflect.KProperty1

/** Entities whose property holds [value], called on the property itself. */
fun <E : Entity, V> KProperty1<E, V>.lookup(value: V): Set<E> = lookup(this, value)
