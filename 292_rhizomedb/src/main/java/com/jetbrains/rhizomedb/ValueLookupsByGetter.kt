package com.jetbrains.rhizomedb

/**
 * The entity of type [E] whose value read by [getter] is this value; fails if there are several. The getter form of
 * [lookupOne] for a property given as a lambda: it reads every entity of [E], where the property form uses the index.
 */
inline fun <reified E : Entity, V : Any> V.lookupOne(getter: (E) -> V?): E? {
  val found = byEntityType(E::class).filter { getter(it) == this }
  check(found.size <= 1) { "${E::class.simpleName} with $this is held by ${found.size} entities" }
  return found.firstOrNull()
}
