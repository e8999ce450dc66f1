package com.jetbrains.rhizomedb

/** An entity whose [this] attribute holds [value]; one of several may be returned. */
@JvmName("entityOnNonUniqueAttributeExt")
fun <E : Entity, T> Attributes<E>.Attr<T>.entityOnNonUniqueAttribute(value: T): E? = entityOnNonUniqueAttribute(this, value)
