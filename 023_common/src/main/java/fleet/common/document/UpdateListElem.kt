package fleet.common.document

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Instruction
import com.jetbrains.rhizomedb.InstructionExpansion
import com.jetbrains.rhizomedb.Op
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.getOne
import com.jetbrains.rhizomedb.impl.generateSeed
import fleet.kernel.rebase.InstructionCoder
import fleet.kernel.rebase.LocalInstructionCoder
import fleet.kernel.rebase.SharedInstruction

/**
 * Sets element [index] of the persistent list kept under [attribute] of entity [eid] to [value]; an index at the
 * end of the list adds the value.
 */
data class UpdateListElem(
  val eid: Int,
  val attribute: Attribute<*>?,
  val index: Long,
  val value: Any,
  override val seed: Long = generateSeed(),
) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion {
    val attr = requireNotNull(attribute) { "no attribute for the list of entity $eid" }
    @Suppress("UNCHECKED_CAST")
    val list = requireNotNull(getOne(eid, attr)) { "entity $eid has no list under $attr" } as io.lacuna.bifurcan.List<Any>
    return InstructionExpansion(listOf(Op.Retract(eid, attr, list), Op.Assert(eid, attr, list.set(index, value))))
  }

  /** Applied only in the process that makes it: the list element is not sent to the others. */
  companion object : InstructionCoder<UpdateListElem, SharedInstruction> by LocalInstructionCoder(UpdateListElem::class)
}
