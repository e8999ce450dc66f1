package fleet.kernel.rebase

import com.jetbrains.rhizomedb.Add
import com.jetbrains.rhizomedb.AttributeRegistry
import com.jetbrains.rhizomedb.CreateEntity
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.IndexQuery
import com.jetbrains.rhizomedb.Instruction
import com.jetbrains.rhizomedb.InstructionExpansion
import com.jetbrains.rhizomedb.Op
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.Remove
import com.jetbrains.rhizomedb.RetractAttribute
import com.jetbrains.rhizomedb.RetractEntity
import fleet.kernel.DatomValues
import kotlin.reflect.KClass
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.SerializersModuleBuilder
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/** An instruction in the form sent to the other processes sharing the database; serialized polymorphically. */
interface SharedInstruction {
  val seed: Long
}

/** What a receiving side knows while it decodes the instructions of one transaction. */
class InstructionDecodingContext(val origin: String? = null, val json: Json = Json)

/** Turns instructions of class [instructionClass] into their shared form and back. */
interface InstructionCoder<I : Instruction, S : SharedInstruction> {
  val instructionClass: KClass<I>

  /** The shared form of [instruction], or null when it stays in this process. */
  fun DbContext<Q>.encode(instruction: I): S?

  /** The instructions that replay [sharedInstruction] on this side. */
  fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: S): List<Instruction>

  /** Class of the shared form, when it is not [instructionClass] itself. */
  val sharedInstructionClass: KClass<out SharedInstruction>? get() = null

  /** Whether [sharedInstruction] is one this coder decodes. */
  fun decodes(sharedInstruction: SharedInstruction): Boolean = (sharedInstructionClass ?: instructionClass).isInstance(sharedInstruction)
}

/** An instruction that is its own shared form. */
interface UniversalInstruction : SharedInstruction, Instruction {
  /** Coder of a [UniversalInstruction]: sent as it is, replayed as it is. */
  abstract class IdentityCoder<I : UniversalInstruction>(override val instructionClass: KClass<I>) : InstructionCoder<I, I> {
    override fun DbContext<Q>.encode(instruction: I): I? = instruction

    override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: I): List<Instruction> =
      listOf(sharedInstruction)
  }
}

/** Coder of instructions that only ever apply in the process that made them. */
class LocalInstructionCoder<I : Instruction>(override val instructionClass: KClass<I>) : InstructionCoder<I, SharedInstruction> {
  override fun DbContext<Q>.encode(instruction: I): SharedInstruction? = null

  override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedInstruction): List<Instruction> = emptyList()

  override fun decodes(sharedInstruction: SharedInstruction): Boolean = false
}

/** Shared form of creating entity [eid] of type [typeIdent] with [attributes] (attribute ident to written value). */
@Serializable
data class SharedCreateEntity(val eid: Int, val typeIdent: String, val attributes: List<Pair<String, JsonElement>>, override val seed: Long) : SharedInstruction

/** Shared form of adding a value. */
@Serializable
data class SharedAdd(val eid: Int, val attribute: String, val value: JsonElement, override val seed: Long) : SharedInstruction

/** Shared form of retracting a value. */
@Serializable
data class SharedRemove(val eid: Int, val attribute: String, val value: JsonElement, override val seed: Long) : SharedInstruction

/** Shared form of retracting every value of an attribute. */
@Serializable
data class SharedRetractAttribute(val eid: Int, val attribute: String, override val seed: Long) : SharedInstruction

/** Shared form of deleting an entity. */
@Serializable
data class SharedRetractEntity(val eid: Int, override val seed: Long) : SharedInstruction

/** Several shared instructions replayed in order. */
@Serializable
data class SharedComposite(val instructions: List<SharedInstruction>, override val seed: Long) : SharedInstruction

/** Asserts that entity [eid] has [value] under [attribute]; the transaction holding it fails on a side where it does not. */
@Serializable
data class SharedValidate(val eid: Int, val attribute: String, val value: JsonElement, override val seed: Long) : SharedInstruction

/** Sets element [index] of the list kept under [attribute] of [eid] to [value]. */
@Serializable
data class SharedUpdateListElem(val eid: Int, val attribute: String, val index: Int, val value: JsonElement, override val seed: Long) : SharedInstruction

/** Registers the shared forms of the basic instructions with the polymorphic serializer of [SharedInstruction]. */
fun SerializersModuleBuilder.registerCRUDInstructions() {
  polymorphic(SharedInstruction::class) {
    subclass(SharedCreateEntity::class, SharedCreateEntity.serializer())
    subclass(SharedAdd::class, SharedAdd.serializer())
    subclass(SharedRemove::class, SharedRemove.serializer())
    subclass(SharedRetractAttribute::class, SharedRetractAttribute.serializer())
    subclass(SharedRetractEntity::class, SharedRetractEntity.serializer())
    subclass(SharedComposite::class, SharedComposite.serializer())
    subclass(SharedValidate::class, SharedValidate.serializer())
  }
}

/** Replays a shared instruction given with already read values. */
private class Replay(override val seed: Long, val ops: List<Op>) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion = InstructionExpansion(ops)
}

private val instructionJson = Json { allowStructuredMapKeys = true }

private fun info(ident: String) = DatomValues.attribute(ident).info

object CreateEntityCoder : InstructionCoder<CreateEntity, SharedCreateEntity> {
  override val instructionClass: KClass<CreateEntity> = CreateEntity::class
  override val sharedInstructionClass: KClass<SharedCreateEntity> get() = SharedCreateEntity::class

  override fun DbContext<Q>.encode(instruction: CreateEntity): SharedCreateEntity? {
    val expansion = with(instruction) { expand() }
    val ident = expansion.ops.filterIsInstance<Op.Assert>().first { it.attribute == AttributeRegistry.typeAttr }.value as String
    val attrs = instruction.attributes.filter { (a, v) -> DatomValues.canWrite(a.info, v) }
      .map { (a, v) -> a.info.ident to DatomValues.write(instructionJson, a.info, if (a.info.isRef && v is com.jetbrains.rhizomedb.Entity) v.eid else v) }
    return SharedCreateEntity(instruction.eid, ident, attrs, instruction.seed)
  }

  override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedCreateEntity): List<Instruction> {
    val ops = ArrayList<Op>()
    ops.add(Op.Assert(sharedInstruction.eid, AttributeRegistry.typeAttr, sharedInstruction.typeIdent))
    sharedInstruction.attributes.mapTo(ops) { (ident, v) ->
      Op.Assert(sharedInstruction.eid, DatomValues.attribute(ident), DatomValues.read(deserContext.json, info(ident), v))
    }
    return listOf(Replay(sharedInstruction.seed, ops))
  }
}

object AddCoder : InstructionCoder<Add, SharedAdd> {
  override val instructionClass: KClass<Add> = Add::class
  override val sharedInstructionClass: KClass<SharedAdd> get() = SharedAdd::class

  override fun DbContext<Q>.encode(instruction: Add): SharedAdd? {
    val info = instruction.attribute.info
    val raw = (instruction.value as? com.jetbrains.rhizomedb.Entity)?.eid ?: instruction.value
    if (!DatomValues.canWrite(info, raw)) return null
    return SharedAdd(instruction.eid, info.ident, DatomValues.write(instructionJson, info, raw), instruction.seed)
  }

  override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedAdd): List<Instruction> =
    listOf(Replay(sharedInstruction.seed, listOf(Op.Assert(sharedInstruction.eid, DatomValues.attribute(sharedInstruction.attribute),
                                                           DatomValues.read(deserContext.json, info(sharedInstruction.attribute), sharedInstruction.value)))))
}

object RemoveCoder : InstructionCoder<Remove, SharedRemove> {
  override val instructionClass: KClass<Remove> = Remove::class
  override val sharedInstructionClass: KClass<SharedRemove> get() = SharedRemove::class

  override fun DbContext<Q>.encode(instruction: Remove): SharedRemove? {
    val info = instruction.attribute.info
    val raw = (instruction.value as? com.jetbrains.rhizomedb.Entity)?.eid ?: instruction.value
    if (!DatomValues.canWrite(info, raw)) return null
    return SharedRemove(instruction.eid, info.ident, DatomValues.write(instructionJson, info, raw), instruction.seed)
  }

  // An entity deleted on the other side loses its type last: the entities of this side that are deleted by it
  // (CASCADE_DELETE_BY: a frame's mark in an editor, a document's markup, …) or cannot exist without it (a required
  // reference to it) go with it, as they do with a deletion made here, and before its type goes, so that what they read of it as they go (onRetract) still finds it. Once its type is
  // gone, so is what this side alone gave it (a document's anchors, which are not sent): else it stayed, an entity of no
  // type that a later change here took for the one deleted (an editor made on the document for a click on its file).
  override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedRemove): List<Instruction> =
    (if (sharedInstruction.attribute != AttributeRegistry.typeAttr.info.ident) emptyList()
     else impl.queryIndex(IndexQuery.RefsTo(sharedInstruction.eid)).filter { it.attr.info.cascadeDeleteBy || it.attr.info.isRequired }.map { RetractEntity(it.eid, sharedInstruction.seed) }) +
    listOf(Replay(sharedInstruction.seed, listOf(Op.Retract(sharedInstruction.eid, DatomValues.attribute(sharedInstruction.attribute),
                                                            DatomValues.read(deserContext.json, info(sharedInstruction.attribute), sharedInstruction.value))))) +
    (if (sharedInstruction.attribute != AttributeRegistry.typeAttr.info.ident) emptyList() else listOf(RetractEntity(sharedInstruction.eid, sharedInstruction.seed)))
}

object RetractAttributeCoder : InstructionCoder<RetractAttribute, SharedRetractAttribute> {
  override val instructionClass: KClass<RetractAttribute> = RetractAttribute::class
  override val sharedInstructionClass: KClass<SharedRetractAttribute> get() = SharedRetractAttribute::class

  override fun DbContext<Q>.encode(instruction: RetractAttribute): SharedRetractAttribute? =
    if (instruction.attribute.info.isTransient) null
    else SharedRetractAttribute(instruction.eid, instruction.attribute.info.ident, instruction.seed)

  override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedRetractAttribute): List<Instruction> =
    listOf(RetractAttribute(sharedInstruction.eid, DatomValues.attribute(sharedInstruction.attribute), sharedInstruction.seed))
}

object RetractEntityCoder : InstructionCoder<RetractEntity, SharedRetractEntity> {
  override val instructionClass: KClass<RetractEntity> = RetractEntity::class
  override val sharedInstructionClass: KClass<SharedRetractEntity> get() = SharedRetractEntity::class

  override fun DbContext<Q>.encode(instruction: RetractEntity): SharedRetractEntity? = SharedRetractEntity(instruction.eid, instruction.seed)

  override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedRetractEntity): List<Instruction> =
    listOf(RetractEntity(sharedInstruction.eid, sharedInstruction.seed))
}

/** A local instruction made of several; sent as a [SharedComposite]. */
class Composite(val instructions: List<Instruction>, override val seed: Long = 0L) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion {
    val expansions = instructions.map { with(it) { expand() } }
    return InstructionExpansion(expansions.flatMap { it.ops }) { expansions.forEach { e -> e.effect?.invoke(this) } }
  }
}

object CompositeCoder : InstructionCoder<Composite, SharedComposite> {
  override val instructionClass: KClass<Composite> = Composite::class
  override val sharedInstructionClass: KClass<SharedComposite> get() = SharedComposite::class

  /** Set by the [InstructionSet] that owns this coder while it encodes; the parts are encoded with it. */
  internal val current = ThreadLocal<InstructionSet?>()

  override fun DbContext<Q>.encode(instruction: Composite): SharedComposite? {
    val set = current.get() ?: return null
    return SharedComposite(instruction.instructions.flatMap { with(set) { encode(it) } }, instruction.seed)
  }

  override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedComposite): List<Instruction> {
    val set = current.get() ?: return emptyList()
    return sharedInstruction.instructions.flatMap { with(set) { decode(deserContext, it) } }
  }
}

/** Thrown when a [SharedValidate] does not hold on the receiving side. */
class ValidationFailedException(message: String) : IllegalStateException(message)

object ValidateCoder : InstructionCoder<ValidateInstruction, SharedValidate> {
  override val instructionClass: KClass<ValidateInstruction> = ValidateInstruction::class

  override fun DbContext<Q>.encode(instruction: ValidateInstruction): SharedValidate? = null

  override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedValidate): List<Instruction> {
    val attr = DatomValues.attribute(sharedInstruction.attribute)
    val expected = DatomValues.read(deserContext.json, attr.info, sharedInstruction.value)
    val actual = impl.getOne(sharedInstruction.eid, attr)
    val holds = if (actual is Set<*>) expected in actual else actual == expected
    if (!holds) throw ValidationFailedException("${sharedInstruction.attribute} of ${sharedInstruction.eid} is $actual, not $expected")
    return emptyList()
  }

  override fun decodes(sharedInstruction: SharedInstruction): Boolean = sharedInstruction is SharedValidate
}

/** Local type of [ValidateCoder]: validations are only ever received, never made here. */
class ValidateInstruction private constructor(override val seed: Long) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion = InstructionExpansion(emptyList())
}
