package fleet.kernel.rebase

import com.jetbrains.rhizomedb.AttributeRegistry
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Instruction
import com.jetbrains.rhizomedb.Novelty
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.SharedPart
import com.jetbrains.rhizomedb.partition
import fleet.kernel.DatomValues
import kotlinx.serialization.json.Json

/** Turns what a process did to its database into shared instructions. */
interface InstructionEncoder {
  /** The shared form of [instruction]; empty when it stays in this process. */
  fun DbContext<Q>.encode(instruction: Instruction): List<SharedInstruction>

  /** The shared instructions that replay [novelty], a committed change from [before] to [after], elsewhere; values written with [json] when given. */
  fun encodeNovelty(before: DB, after: DB, novelty: Novelty, json: Json? = null): List<SharedInstruction>
}

/** Turns shared instructions received from another process into instructions for this database. */
fun interface InstructionDecoder {
  fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedInstruction): List<Instruction>
}

/** The coders of the instructions that the processes of a program send each other. */
class InstructionSet(val coders: List<InstructionCoder<*, *>>) : InstructionEncoder, InstructionDecoder {
  private val json = Json { allowStructuredMapKeys = true }

  private fun coderOf(instruction: Instruction): InstructionCoder<*, *>? = coders.firstOrNull { it.instructionClass.isInstance(instruction) }

  @Suppress("UNCHECKED_CAST")
  override fun DbContext<Q>.encode(instruction: Instruction): List<SharedInstruction> {
    val coder = coderOf(instruction) as InstructionCoder<Instruction, SharedInstruction>? ?: error("no coder for $instruction")
    return inSet { listOfNotNull(with(coder) { encode(instruction) }) }
  }

  @Suppress("UNCHECKED_CAST")
  override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedInstruction): List<Instruction> {
    val coder = coders.firstOrNull { it.decodes(sharedInstruction) } as InstructionCoder<Instruction, SharedInstruction>?
                ?: error("no coder for ${sharedInstruction::class}")
    return inSet { with(coder) { decode(deserContext, sharedInstruction) } }
  }

  private fun <T> inSet(f: () -> T): T {
    val outer = CompositeCoder.current.get()
    CompositeCoder.current.set(this)
    try {
      return f()
    }
    finally {
      CompositeCoder.current.set(outer)
    }
  }

  /**
   * Every written datom of an entity of the shared part of the database ([SharedPart]); the datoms that an instruction
   * with a coder here made (an edit of a document, …) go as that instruction's shared form instead.
   */
  override fun encodeNovelty(before: DB, after: DB, novelty: Novelty, json: Json?): List<SharedInstruction> {
    val byStart = novelty.instructions.filter { !it.datoms.isEmpty() }.groupBy { it.datoms.first }
    val encoded = ArrayList<SharedInstruction>()
    var i = 0
    while (i < novelty.datoms.size) {
      val mutated = byStart[i]?.firstOrNull()
      val datoms = mutated?.let { novelty.datoms.subList(it.datoms.first, it.datoms.last + 1) }
      val shared = if (mutated == null || datoms!!.none { partition(it.eid) == SharedPart }) null
                   else coderOf(mutated.instruction)?.let { with(DbContext<Q>(after)) { encode(mutated.instruction) } }
      if (!shared.isNullOrEmpty()) {
        encoded.addAll(shared)
        i = mutated!!.datoms.last + 1
        continue
      }
      val d = novelty.datoms[i]
      val next = novelty.datoms.getOrNull(i + 1)
      // a single value that the next datom replaces is not sent: its new value, once added, replaces it on the other side too
      val replaced = !d.added && next != null && next.added && next.eid == d.eid && next.attr == d.attr && byStart[i + 1] == null &&
                     !d.attr.info.isMany && d.attr != AttributeRegistry.typeAttr && DatomValues.canWrite(d.attr.info, next.value)
      if (!replaced) encodeDatom(d, json ?: this.json)?.let { encoded.add(it) }
      i++
    }
    return encoded.let { instructions ->
      // an entity made in this change carries its type first, so that the other side knows what it is
      instructions.sortedBy { if (it is SharedAdd && it.attribute == AttributeRegistry.typeAttr.info.ident) 0 else 1 }
    }
  }

  private fun encodeDatom(d: com.jetbrains.rhizomedb.Datom, json: Json): SharedInstruction? {
    val info = d.attr.info
    val shared = partition(d.eid) == SharedPart
    return if (!shared || !DatomValues.canWrite(info, d.value)) null
    else {
      val value = DatomValues.write(json, info, d.value)
      if (d.added) SharedAdd(d.eid, info.ident, value, 0L) else SharedRemove(d.eid, info.ident, value, 0L)
    }
  }
}

/** The encoder of [instructionSet]. */
fun encoder(instructionSet: InstructionSet): InstructionEncoder = instructionSet

@JvmName("encoderOf")
fun InstructionSet.encoder(): InstructionEncoder = this

fun InstructionSet.decoder(): InstructionDecoder = this
