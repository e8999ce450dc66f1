package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.EntityTypeEids
import com.jetbrains.rhizomedb.impl.LegacySchema

/**
 * A change described as data: expanded against the current state into datoms to add and retract,
 * so that it can be sent elsewhere and replayed. [seed] makes replays give the same ids.
 */
interface Instruction {
  val seed: Long

  fun DbContext<Q>.expand(): InstructionExpansion
}

/** One datom an instruction adds or retracts; values are stored values (ids for references). */
sealed interface Op {
  data class Assert(val eid: EID, val attribute: Attribute<*>, val value: Any) : Op
  data class Retract(val eid: EID, val attribute: Attribute<*>, val value: Any) : Op
}

/** What an instruction does: [ops] in order, then [effect], which runs on the mutable database. */
class InstructionExpansion(val ops: List<Op>, val effect: (DbContext<Mut>.() -> Unit)? = null)

/** Expands [instruction] against this database and applies what it expands to. */
fun DbContext<Mut>.mutate(instruction: Instruction) {
  val apply: () -> Unit = {
    val expansion = with(instruction) { DbContext<Q>(impl).expand() }
    for (op in expansion.ops) {
      when (op) {
        is Op.Assert -> impl.add(op.eid, op.attribute, op.value)
        is Op.Retract -> impl.retract(op.eid, op.attribute, op.value)
      }
    }
    expansion.effect?.invoke(this)
  }
  // a change notes which datoms the instruction made, so that it can be sent elsewhere as the instruction
  (impl.original as? Transaction)?.recording(instruction, apply) ?: apply()
}

/** Makes entity [eid] of the type whose entity is [entityTypeEid], with [attributes] set. */
data class CreateEntity(
  val eid: EID,
  val entityTypeEid: EID,
  val attributes: List<Pair<Attribute<*>, Any>>,
  override val seed: Long,
) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion {
    val ident = impl.getOne(entityTypeEid, LegacySchema.EntityType.ident) as String?
                ?: EntityTypeEids.identOf(entityTypeEid)
                ?: error("no entity type with id $entityTypeEid")
    val ops = ArrayList<Op>()
    ops.add(Op.Assert(eid, AttributeRegistry.typeAttr, ident))
    attributes.mapTo(ops) { (attr, value) -> Op.Assert(eid, attr, toRaw(attr.info, value)) }
    return InstructionExpansion(ops)
  }
}

/** Adds [value] under [attribute] of [eid] (a single attribute loses its former value). */
data class Add(val eid: EID, val attribute: Attribute<*>, val value: Any, override val seed: Long) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion =
    InstructionExpansion(listOf(Op.Assert(eid, attribute, toRaw(attribute.info, value))))
}

/** Retracts [value] from [attribute] of [eid]. */
data class Remove(val eid: EID, val attribute: Attribute<*>, val value: Any, override val seed: Long) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion =
    InstructionExpansion(listOf(Op.Retract(eid, attribute, toRaw(attribute.info, value))))
}

/** Retracts every value of [attribute] of [eid]. */
data class RetractAttribute(val eid: EID, val attribute: Attribute<*>, override val seed: Long) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion =
    InstructionExpansion(impl.queryIndex(IndexQuery.GetMany(eid, attribute)).map { Op.Retract(it.eid, it.attr, it.value) })
}

/** Deletes [eid] with its cascades, as [Mut.delete] does. */
data class RetractEntity(val eid: EID, override val seed: Long) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion = InstructionExpansion(emptyList()) { impl.delete(eid) }
}

/** Runs [effect] on the database where it is applied; adds no datoms itself. Not sent to others. */
class EffectInstruction(val effect: DbContext<Mut>.() -> Unit, override val seed: Long = 0L) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion = InstructionExpansion(emptyList(), effect)
}

/** Replaces each value of [attribute] of [eid] with [f] of it. */
class MapAttribute(val eid: EID, val attribute: Attribute<*>, val f: (Any) -> Any, override val seed: Long = 0L) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion {
    val ops = ArrayList<Op>()
    for (d in impl.queryIndex(IndexQuery.GetMany(eid, attribute))) {
      val mapped = f(d.value)
      if (mapped != d.value) {
        ops.add(Op.Retract(eid, attribute, d.value))
        ops.add(Op.Assert(eid, attribute, mapped))
      }
    }
    return InstructionExpansion(ops)
  }
}

/** Makes each entity of [entities] that does not exist yet, with its attributes (the type among them); existing ones are left. */
data class ReifyEntities(val entities: Map<EID, List<Pair<Attribute<*>, Any>>>, override val seed: Long = 0L) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion =
    InstructionExpansion(entities.filterKeys { !impl.entityExists(it) }.flatMap { (eid, attrs) ->
      attrs.map { (attr, value) -> Op.Assert(eid, attr, toRaw(attr.info, value)) }
    })
}

/** Adds [value] under [attr] of [eid]. */
fun DbContext<Mut>.add(eid: EID, attr: Attribute<*>, value: Any) = impl.add(eid, attr, toRaw(attr.info, value))

/** Deletes the entity [eid] with its cascades. */
fun DbContext<Mut>.retractEntity(eid: EID) = impl.delete(eid)
