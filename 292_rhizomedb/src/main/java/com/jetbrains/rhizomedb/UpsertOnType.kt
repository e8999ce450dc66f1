package com.jetbrains.rhizomedb

/**
 * `Type.upsert(attr, value) { ... }` inside a change: the entity of this type whose [attr] holds [value], made when
 * there is none; [builder] then sets its other attributes. Runs in the change of this thread.
 */
fun <E : Entity, T> EntityType<E>.upsert(attr: Attributes<E>.Required<T>, value: T, builder: (EntityBuilder.Target<E>) -> Unit = {}): E =
  requireChangeScope { upsert(this@upsert, attr, value, builder) }
