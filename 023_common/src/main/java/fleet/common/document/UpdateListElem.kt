package fleet.common.document

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Instruction
import com.jetbrains.rhizomedb.InstructionExpansion
import com.jetbrains.rhizomedb.Op
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.getOne
import com.jetbrains.rhizomedb.impl.generateSeed
import fleet.kernel.DatomValues
import fleet.kernel.rebase.InstructionCoder
import fleet.kernel.rebase.InstructionDecodingContext
import fleet.kernel.rebase.SharedUpdateListElem
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonArray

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

  /**
   * Sent as the one element it sets ([SharedUpdateListElem]), written as the attribute's list of that element alone with
   * the common serializers (those of the undo groups' attributes and references).
   */
  companion object : InstructionCoder<UpdateListElem, SharedUpdateListElem> {
    override val instructionClass: KClass<UpdateListElem> = UpdateListElem::class
    override val sharedInstructionClass: KClass<SharedUpdateListElem> get() = SharedUpdateListElem::class
    private val json by lazy { Json { serializersModule = fleet.common.commonSerializersModule; allowStructuredMapKeys = true } }

    @Suppress("UNCHECKED_CAST")
    override fun DbContext<Q>.encode(instruction: UpdateListElem): SharedUpdateListElem? {
      val info = instruction.attribute?.info ?: return null
      val serializer = info.serializer as KSerializer<Any>? ?: return null
      val element = json.encodeToJsonElement(serializer, io.lacuna.bifurcan.List.of(instruction.value)).jsonArray.single()
      return SharedUpdateListElem(instruction.eid, info.ident, instruction.index.toInt(), element, instruction.seed)
    }

    override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedUpdateListElem): List<Instruction> {
      val attribute = DatomValues.attribute(sharedInstruction.attribute)
      val list = deserContext.json.decodeFromJsonElement(attribute.info.serializer!!, JsonArray(listOf(sharedInstruction.value))) as io.lacuna.bifurcan.List<*>
      return listOf(UpdateListElem(sharedInstruction.eid, attribute, sharedInstruction.index.toLong(), list.nth(0)!!, sharedInstruction.seed))
    }
  }
}
