package fleet.common.document

import andel.AnchorStorage
import andel.editor.AnchorId
import andel.editor.RangeMarkerId
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Instruction
import com.jetbrains.rhizomedb.InstructionExpansion
import com.jetbrains.rhizomedb.Op
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.getOne
import fleet.kernel.rebase.InstructionCoder
import fleet.kernel.rebase.InstructionDecodingContext
import fleet.kernel.rebase.SharedInstruction
import kotlin.reflect.KClass
import kotlinx.serialization.Serializable

/** The anchors of [document] changed by [f]; nothing when the document has none (it is gone). */
private fun DbContext<Q>.updateAnchors(document: Int, f: (AnchorStorage) -> AnchorStorage): InstructionExpansion {
  val attr = DocumentEntity.sharedAnchorStorageAttr.attr
  val storage = getOne(document, attr) as AnchorStorage? ?: return InstructionExpansion(emptyList())
  return InstructionExpansion(listOf(Op.Retract(document, attr, storage), Op.Assert(document, attr, f(storage))))
}

/** Removes the shared anchor [id] from the anchors of [document]. */
data class RetractSharedAnchor(val document: Int, val id: AnchorId, override val seed: Long) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion = updateAnchors(document) { it.removeAnchor(id) }

  companion object : InstructionCoder<RetractSharedAnchor, SharedRetractSharedAnchor> {
    override val instructionClass: KClass<RetractSharedAnchor> = RetractSharedAnchor::class
    override val sharedInstructionClass: KClass<SharedRetractSharedAnchor> get() = SharedRetractSharedAnchor::class

    override fun DbContext<Q>.encode(instruction: RetractSharedAnchor): SharedRetractSharedAnchor =
      SharedRetractSharedAnchor(instruction.document, instruction.id, instruction.seed)

    override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedRetractSharedAnchor): List<Instruction> =
      listOf(RetractSharedAnchor(sharedInstruction.document, sharedInstruction.id, sharedInstruction.seed))
  }
}

/** Shared form of [RetractSharedAnchor]. */
@Serializable
data class SharedRetractSharedAnchor(val document: Int, val id: AnchorId, override val seed: Long) : SharedInstruction

/** Removes the shared range marker [id] from the anchors of [document]. */
data class RetractSharedRangeMarker(val document: Int, val id: RangeMarkerId, override val seed: Long) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion = updateAnchors(document) { it.removeRangeMarker(id) }

  companion object : InstructionCoder<RetractSharedRangeMarker, SharedRetractSharedRangeMarker> {
    override val instructionClass: KClass<RetractSharedRangeMarker> = RetractSharedRangeMarker::class
    override val sharedInstructionClass: KClass<SharedRetractSharedRangeMarker> get() = SharedRetractSharedRangeMarker::class

    override fun DbContext<Q>.encode(instruction: RetractSharedRangeMarker): SharedRetractSharedRangeMarker =
      SharedRetractSharedRangeMarker(instruction.document, instruction.id, instruction.seed)

    override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedRetractSharedRangeMarker): List<Instruction> =
      listOf(RetractSharedRangeMarker(sharedInstruction.document, sharedInstruction.id, sharedInstruction.seed))
  }
}

/** Shared form of [RetractSharedRangeMarker]. */
@Serializable
data class SharedRetractSharedRangeMarker(val document: Int, val id: RangeMarkerId, override val seed: Long) : SharedInstruction
