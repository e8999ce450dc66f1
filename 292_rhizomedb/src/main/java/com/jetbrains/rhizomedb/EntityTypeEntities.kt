package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.EntityTypeEids
import com.jetbrains.rhizomedb.impl.LegacySchema
import com.jetbrains.rhizomedb.impl.knownClassOf

/**
 * Id of the entity standing for the type [ident]: the one in this database, else, for a type the process
 * knows, its id, written into the database first when this is a change.
 */
fun DbContext<Q>.entityTypeByIdent(ident: String): EID? {
  impl.eidsByValue(LegacySchema.EntityType.ident, ident).firstOrNull()?.let { return it }
  val kClass = knownClassOf(ident) ?: return null
  val eid = EntityTypeEids.eidOf(ident)
  (impl as? Mut)?.let { mut ->
    mut.add(eid, AttributeRegistry.typeAttr, LegacySchema.EntityType.TYPE_IDENT)
    mut.add(eid, LegacySchema.EntityType.ident, ident)
    mut.add(eid, LegacySchema.EntityType.kClass, kClass)
  }
  return eid
}

/** Instruction that stores an entity type the process has no class for; [eid] is its id. */
data class CreateEntityType(
  val eid: EID,
  val ident: String,
  val name: String,
  val attributes: List<Attribute<*>>,
  override val seed: Long,
) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion {
    if (impl.entityExists(eid)) return InstructionExpansion(emptyList())
    val ops = ArrayList<Op>()
    ops.add(Op.Assert(eid, AttributeRegistry.typeAttr, LegacySchema.EntityType.TYPE_IDENT))
    ops.add(Op.Assert(eid, LegacySchema.EntityType.ident, ident))
    ops.add(Op.Assert(eid, LegacySchema.EntityType.name, name))
    attributes.mapTo(ops) { Op.Assert(eid, LegacySchema.EntityType.attrs, it.id) }
    return InstructionExpansion(ops)
  }
}

/** An entity type named [ident] whose entities carry [attributes]; apply it with [mutate] before making entities of it. */
fun createUnknownEntityType(ident: String, name: String, attributes: List<Attribute<*>>, seed: Long): CreateEntityType =
  CreateEntityType(EntityTypeEids.eidOf(ident), ident, name, attributes, seed)
