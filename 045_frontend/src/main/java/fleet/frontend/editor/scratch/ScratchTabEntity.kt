package fleet.frontend.editor.scratch

import andel.editor.CaretPosition
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Version
import fleet.common.document.ScratchId
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.ListSerializer

/**
 * Durable entity with schema version 1; changing either attribute's serialized shape may need a
 * version bump.
 */
@Version("1")
internal data class ScratchTabEntity(override val eid: Int) : Entity {
  var scratchId: ScratchId by ScratchIdAttr
  /**
   * Required value; an empty list is allowed.
   */
  var caretPositions: List<CaretPosition> by CaretPositionsAttr

  companion object : DurableEntityType<ScratchTabEntity>(ScratchTabEntity::class, 1, ::ScratchTabEntity) {
    val ScratchIdAttr = requiredValue("scratchId", ScratchId.serializer())
    val CaretPositionsAttr = requiredValue("caretPositions", ListSerializer(CaretPosition.serializer()))
    @get:JvmName("getScratchIdAttribute") val scratchIdAttr get() = ScratchIdAttr
    @get:JvmName("getCaretPositionsAttribute") val caretPositionsAttr get() = CaretPositionsAttr
  }
}
