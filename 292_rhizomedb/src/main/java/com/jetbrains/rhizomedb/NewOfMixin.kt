package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.LegacySchemas

/**
 * Makes an entity of the legacy entity interface that [mixin] describes (the mixin's ident names the interface);
 * [builder] sets its attributes through the mixin's attributes.
 */
fun <E : Entity> ChangeScope.new(mixin: Mixin<E>, builder: (EntityBuilder.Target<E>) -> Unit = {}): E {
  val kClass = Class.forName(mixin.ident, false, mixin.javaClass.classLoader).kotlin
  val type = LegacySchemas.typeOf(kClass)
  val mut = context.impl
  val eid = mut.createEntity(type.ident)
  builder(EntityBuilder.Target(eid, mut))
  @Suppress("UNCHECKED_CAST")
  return type.factory(eid) as E
}
