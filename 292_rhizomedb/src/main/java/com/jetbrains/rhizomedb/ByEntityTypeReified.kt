package com.jetbrains.rhizomedb

/** All entities whose class is [E] or a subclass of it. */
inline fun <reified E : Any> byEntityType(): Set<E> = byEntityType(E::class)
