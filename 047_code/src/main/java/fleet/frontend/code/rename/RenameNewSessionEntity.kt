/*
 * Declares a database entity describing one rename session. It holds the initiating user, a fold
 * id, the session state, an optional user verdict, the editor and leaf text the session started
 * from, four boolean mode flags and a shared range marker. Each property reads through an
 * attribute declared in the companion object. The preview-revert operation is not stored here; it
 * is reached through a reverse lookup.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.document.EditorEntity
import fleet.common.document.SharedRangeMarker
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class RenameNewSessionEntity(override val eid: EID) : Entity {
  val initiator by initiatorAttr
  val mainFoldId by mainFoldIdAttr
  val state by stateAttr
  val verdict by verdictAttr
  val initialEditor by initialEditorAttr
  val initialLeafText by initialLeafTextAttr
  val invokeOnUsages by invokeOnUsagesAttr
  val autoRenameOnTypingMode by autoRenameOnTypingModeAttr
  val allowTargetSelection by allowTargetSelectionAttr
  val isDependentRename by isDependentRenameAttr
  val leafRangeMarker by leafRangeMarkerAttr

  /**
   * Found by reverse lookup on RenamePreviewRevertOperation.sessionAttr instead of a stored field,
   * and null when no operation references this session.
   */
  val previewRevertOperation: RenamePreviewRevertOperation?
    get() = entityOnNonUniqueAttribute(RenamePreviewRevertOperation.sessionAttr, this)

  companion object : DurableEntityType<RenameNewSessionEntity>(RenameNewSessionEntity::class,
                                                               ::RenameNewSessionEntity) {
    val initiatorAttr = requiredRef<UserEntity>("initiator")
    val mainFoldIdAttr = requiredValue("mainFoldId", Long.serializer())
    val stateAttr = requiredValue("state", RenameSessionState.serializer())

    // Optional, so the verdict may be absent while every attribute declared with requiredValue or
    // requiredRef must be present.
    val verdictAttr = optionalValue("verdict", RenameSessionUserVerdict.serializer())
    // Optional reference, so a session can exist without an editor; flagged CASCADE_DELETE_BY,
    // unlike leafRangeMarker, which uses CASCADE_DELETE.
    val initialEditorAttr = optionalRef<EditorEntity>("initialEditor", RefFlags.CASCADE_DELETE_BY)
    val initialLeafTextAttr = requiredValue("initialLeafText", String.serializer())
    val invokeOnUsagesAttr = requiredValue("invokeOnUsages", Boolean.serializer())
    val autoRenameOnTypingModeAttr = requiredValue("autoRenameOnTypingMode", Boolean.serializer())
    val allowTargetSelectionAttr = requiredValue("allowTargetSelection", Boolean.serializer())
    val isDependentRenameAttr = requiredValue("isDependentRename", Boolean.serializer())
    val leafRangeMarkerAttr = requiredRef<SharedRangeMarker>("leafRangeMarker", RefFlags.CASCADE_DELETE)
  }
}
