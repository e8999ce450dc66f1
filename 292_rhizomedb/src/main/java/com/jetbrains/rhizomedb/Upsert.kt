package com.jetbrains.rhizomedb

/**
 * The entity of [type] whose [attr] holds [value], made when there is none; [builder] then sets its
 * other attributes, on the found entity as on a new one.
 */
fun <E : Entity, T> ChangeScope.upsert(type: EntityType<E>, attr: Attributes<E>.Required<T>, value: T, builder: (EntityBuilder.Target<E>) -> Unit = {}): E {
  val existing = entity(attr, value)
  if (existing != null) {
    builder(EntityBuilder.Target(existing.eid, context.impl))
    return existing
  }
  val fill: (EntityBuilder.Target<E>) -> Unit = { target ->
    target[attr] = value
    builder(target)
  }
  return new(type, fill)
}
