package com.jetbrains.rhizomedb

/** `new<E> { }`: makes an entity of the legacy class [E] named by the type argument; [init] sets its properties. */
inline fun <reified E : Entity> ChangeScope.new(noinline init: E.() -> Unit = {}): E = new(E::class, init)
