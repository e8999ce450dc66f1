package com.jetbrains.rhizomedb

/** The entity whose [this] attribute holds [value]; fails if there are several. */
@JvmName("entityOnNonUniqueAttributeExt")
fun <E : Entity, T> Attributes<E>.Attr<T>.entityOnNonUniqueAttribute(value: T): E? = entityOnNonUniqueAttribute(this, value)
