package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.LegacySchemas
import kotlin.reflect.KClass

/**
 * The entity type of a legacy entity interface, to be its companion: its entities are those made as [kClass]
 * (`new(kClass) { … }`), built by the interface's generated registrar or, without one, from its properties
 * (see [LegacySchemas.typeOf]), which is looked up the first time an entity of it is made. Its entities include
 * those of the interfaces that extend it.
 */
open class LegacyEntityType<E : Entity>(kClass: KClass<E>) : EntityType<E>(kClass, legacyFactory(kClass)) {
  @Suppress("UNCHECKED_CAST")
  override fun all(): Set<E> = byEntityType(entityClass) as Set<E>
}

@Suppress("UNCHECKED_CAST")
private fun <E : Entity> legacyFactory(kClass: KClass<E>): (EID) -> E = { eid -> LegacySchemas.typeOf(kClass).factory(eid) as E }
