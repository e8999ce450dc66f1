package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.editor.AnchorId
import andel.editor.AnchorLifetime
import andel.editor.CaretId
import andel.editor.MultiCaretData
import andel.editor.transform
import andel.editor.RangeMarkerId
import andel.operation.Operation
import andel.operation.Sticky
import andel.text.Text
import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Instruction
import com.jetbrains.rhizomedb.InstructionExpansion
import com.jetbrains.rhizomedb.Op
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.getOne
import com.jetbrains.rhizomedb.impl.generateSeed
import com.jetbrains.rhizomedb.lookupOne
import fleet.kernel.rebase.InstructionCoder
import fleet.kernel.rebase.InstructionDecodingContext
import fleet.kernel.rebase.SharedInstruction
import fleet.util.UID
import kotlin.reflect.KClass
import kotlinx.serialization.Serializable

/**
 * Applies [operation] to the text of [document]: the text, the edit log (the edit recorded under
 * [editId]), the shared anchors and the operations since the last save of its file change in one step, each from its
 * value where the instruction is replayed. Nothing happens to a document that is gone.
 */
data class ChangeDocument(val document: Int, val editId: UID, val operation: Operation, override val seed: Long) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion {
    val textAttr = DocumentEntity.textAttr.attr
    val text = getOne(document, textAttr) as Text? ?: return InstructionExpansion(emptyList())
    val ops = mutableListOf<Op>(Op.Retract(document, textAttr, text), Op.Assert(document, textAttr, operation.applyTo(text)))
    val editLogEntity = getOne(document, DocumentEntity.editLogAttr.attr) as Int?
    if (editLogEntity != null) {
      val logAttr = EditLogEntity.editLogAttr.attr
      val log = getOne(editLogEntity, logAttr) as EditLog?
      if (log != null) ops += listOf(Op.Retract(editLogEntity, logAttr, log), Op.Assert(editLogEntity, logAttr, log.append(editId, operation)))
    }
    val anchorsAttr = DocumentEntity.sharedAnchorStorageAttr.attr
    val anchors = getOne(document, anchorsAttr) as AnchorStorage?
    if (anchors != null) ops += listOf(Op.Retract(document, anchorsAttr, anchors), Op.Assert(document, anchorsAttr, anchors.edit(operation)))
    val file = impl.lookupOne(DocumentFileEntity.documentAttr.attr, document)
    val unsavedAttr = DocumentFileEntity.operationsSinceLastSaveAttr.attr
    val unsaved = file?.let { impl.getOne(it, unsavedAttr) as OTStorage? }
    if (file != null && unsaved != null) ops += listOf(Op.Retract(file, unsavedAttr, unsaved), Op.Assert(file, unsavedAttr, unsaved.add(operation)))
    return InstructionExpansion(ops)
  }

  companion object : InstructionCoder<ChangeDocument, SharedChangeDocument> {
    override val instructionClass: KClass<ChangeDocument> = ChangeDocument::class
    override val sharedInstructionClass: KClass<SharedChangeDocument> get() = SharedChangeDocument::class

    override fun DbContext<Q>.encode(instruction: ChangeDocument): SharedChangeDocument =
      SharedChangeDocument(instruction.document, instruction.editId, instruction.operation, instruction.seed)

    override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedChangeDocument): List<Instruction> =
      listOf(ChangeDocument(sharedInstruction.document, sharedInstruction.editId, sharedInstruction.operation, sharedInstruction.seed))
  }
}

/** Shared form of [ChangeDocument]. */
@Serializable
data class SharedChangeDocument(val document: Int, val editId: UID, val operation: Operation, override val seed: Long) : SharedInstruction

/**
 * The anchors of [document] changed by [f]; nothing when the document is gone. A document made in another process (or
 * restored from storage) has no anchors here yet, as they are not sent (nor stored): they start empty.
 */
private fun DbContext<Q>.updateSharedAnchors(document: Int, f: (AnchorStorage) -> AnchorStorage): InstructionExpansion {
  val attr = DocumentEntity.sharedAnchorStorageAttr.attr
  if (getOne(document, DocumentEntity.textAttr.attr) == null) return InstructionExpansion(emptyList())
  val storage = getOne(document, attr) as AnchorStorage? ?: return InstructionExpansion(listOf(Op.Assert(document, attr, f(AnchorStorage.empty()))))
  return InstructionExpansion(listOf(Op.Retract(document, attr, storage), Op.Assert(document, attr, f(storage))))
}

/** Adds the shared anchor [id] at [offset] to the anchors of [document]. */
data class CreateSharedAnchor(
  val document: Int,
  val id: AnchorId,
  val offset: Long,
  val lifetime: AnchorLifetime,
  val sticky: Sticky,
  override val seed: Long,
) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion = updateSharedAnchors(document) { it.addAnchor(id, offset, lifetime, sticky) }

  companion object : InstructionCoder<CreateSharedAnchor, SharedCreateSharedAnchor> {
    override val instructionClass: KClass<CreateSharedAnchor> = CreateSharedAnchor::class
    override val sharedInstructionClass: KClass<SharedCreateSharedAnchor> get() = SharedCreateSharedAnchor::class

    override fun DbContext<Q>.encode(instruction: CreateSharedAnchor): SharedCreateSharedAnchor =
      SharedCreateSharedAnchor(instruction.document, instruction.id, instruction.offset, instruction.lifetime, instruction.sticky, instruction.seed)

    override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedCreateSharedAnchor): List<Instruction> =
      listOf(CreateSharedAnchor(sharedInstruction.document, sharedInstruction.id, sharedInstruction.offset, sharedInstruction.lifetime,
                                sharedInstruction.sticky, sharedInstruction.seed))
  }
}

/** Shared form of [CreateSharedAnchor]. */
@Serializable
data class SharedCreateSharedAnchor(
  val document: Int,
  val id: AnchorId,
  val offset: Long,
  val lifetime: AnchorLifetime,
  val sticky: Sticky,
  override val seed: Long,
) : SharedInstruction

/** Adds the shared range marker [id] over [range] to the anchors of [document]. */
data class CreateSharedRangeMarker(
  val document: Int,
  val id: RangeMarkerId,
  val range: TextRange,
  val lifetime: AnchorLifetime,
  override val seed: Long,
) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion = updateSharedAnchors(document) { it.addRangeMarker(id, range, lifetime) }

  companion object : InstructionCoder<CreateSharedRangeMarker, SharedCreateSharedRangeMarker> {
    override val instructionClass: KClass<CreateSharedRangeMarker> = CreateSharedRangeMarker::class
    override val sharedInstructionClass: KClass<SharedCreateSharedRangeMarker> get() = SharedCreateSharedRangeMarker::class

    override fun DbContext<Q>.encode(instruction: CreateSharedRangeMarker): SharedCreateSharedRangeMarker =
      SharedCreateSharedRangeMarker(instruction.document, instruction.id, instruction.range, instruction.lifetime, instruction.seed)

    override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedCreateSharedRangeMarker): List<Instruction> =
      listOf(CreateSharedRangeMarker(sharedInstruction.document, sharedInstruction.id, sharedInstruction.range, sharedInstruction.lifetime,
                                     sharedInstruction.seed))
  }
}

/** Shared form of [CreateSharedRangeMarker]. */
@Serializable
data class SharedCreateSharedRangeMarker(
  val document: Int,
  val id: RangeMarkerId,
  val range: TextRange,
  val lifetime: AnchorLifetime,
  override val seed: Long,
) : SharedInstruction

/**
 * Sets the carets of [carets] (a [MultiCaretEntity]) to [data], worked out on the text of [document] as its edit log
 * stood at [timestamp], its last edit then known by [lastEditId]. Where the instruction is replayed after edits that
 * came later to that log (the workspace's reload of a file, made before a frontend's click on the older text reached it,
 * or replayed by the frontend after its click), the carets move over them, as the document's edits move the carets
 * standing there; carets of a text that the log here never held (an edit that failed here) are not set. The primary
 * caret id [primaryCaretId] (one of [data]'s carets) is set with them, so that it always names one of the carets.
 */
data class SetCarets(val carets: Int, val document: Int, val timestamp: Long, val lastEditId: String?, val data: MultiCaretData,
                     val primaryCaretId: CaretId, override val seed: Long) : Instruction {
  override fun DbContext<Q>.expand(): InstructionExpansion {
    val editLogEntity = getOne(document, DocumentEntity.editLogAttr.attr) as Int?
    val log = editLogEntity?.let { getOne(it, EditLogEntity.editLogAttr.attr) as EditLog? }
    val moved = when {
      log == null -> data
      !log.covers(timestamp) || timestamp > log.start && log.ids[(timestamp - 1 - log.start).toInt()] != lastEditId -> return InstructionExpansion(emptyList())
      timestamp == log.timestamp -> data
      else -> log.slice(timestamp).let { op -> MultiCaretData(data.carets.map { it.transform(op) }.sortedBy { it.offset }) }
    }
    return InstructionExpansion(listOf(Op.Assert(carets, MultiCaretEntity.multiCaretDataAttr.attr, moved),
                                       Op.Assert(carets, MultiCaretEntity.primaryCaretIdAttr.attr, primaryCaretId)))
  }

  companion object : InstructionCoder<SetCarets, SharedSetCarets> {
    override val instructionClass: KClass<SetCarets> = SetCarets::class
    override val sharedInstructionClass: KClass<SharedSetCarets> get() = SharedSetCarets::class

    override fun DbContext<Q>.encode(instruction: SetCarets): SharedSetCarets =
      SharedSetCarets(instruction.carets, instruction.document, instruction.timestamp, instruction.lastEditId, instruction.data,
                      instruction.primaryCaretId, instruction.seed)

    override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: SharedSetCarets): List<Instruction> =
      listOf(SetCarets(sharedInstruction.carets, sharedInstruction.document, sharedInstruction.timestamp, sharedInstruction.lastEditId,
                       sharedInstruction.data, sharedInstruction.primaryCaretId, sharedInstruction.seed))
  }
}

/** Shared form of [SetCarets]. */
@Serializable
data class SharedSetCarets(val carets: Int, val document: Int, val timestamp: Long, val lastEditId: String?, val data: MultiCaretData,
                           val primaryCaretId: CaretId, override val seed: Long) : SharedInstruction

/**
 * Sets the carets of [carets] to [data], worked out on the text of its editor's document as it stands in this change,
 * with the primary caret id [primaryCaretId] (by default the one they have).
 */
fun ChangeScope.setCarets(carets: MultiCaretEntity, data: MultiCaretData, primaryCaretId: CaretId = carets.primaryCaretId) {
  val document = carets.editor.document
  val log = document.editLog
  mutate(SetCarets(carets.eid, document.eid, log.timestamp, log.ids.lastOrNull(), data, primaryCaretId, generateSeed()))
}
