/*
 * Records a rename session as a durable database entity: who started it, its state and optional
 * verdict, its starting editor and leaf text, and several mode flags. Other entities refer to a
 * session, as the input text entity does, and cascade deletion ties their lifetime to it.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity
import fleet.common.document.SharedRangeMarker
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

data class RenameNewSessionEntity(override val eid: Int) : Entity {
  val sessionId: UID by SessionIdAttr
  val initiator: UserEntity by InitiatorAttr
  val mainFoldId: Long by MainFoldIdAttr
  val state: RenameSessionState by stateAttr
  /**
   * Null while no verdict has been stored.
   */
  val verdict: RenameSessionUserVerdict? by VerdictAttr
  val initialEditor: EditorEntity? by initialEditorAttr
  val initialLeafText: String by InitialLeafTextAttr
  val invokeOnUsages: Boolean by InvokeOnUsagesAttr
  val autoRenameOnTypingMode: Boolean by AutoRenameOnTypingModeAttr
  val allowTargetSelection: Boolean by AllowTargetSelectionAttr
  val isDependentRename: Boolean by IsDependentRenameAttr
  val leafRangeMarker: SharedRangeMarker by LeafRangeMarkerAttr

  companion object : DurableEntityType<RenameNewSessionEntity>(RenameNewSessionEntity::class, ::RenameNewSessionEntity) {
    val SessionIdAttr = requiredValue("sessionId", UID.serializer())
    /**
     * No flags, so deleting the session leaves the user entity in place.
     */
    val InitiatorAttr = requiredRef<UserEntity>("initiator")
    val MainFoldIdAttr = requiredValue("mainFoldId", Long.serializer())
    val stateAttr = requiredValue("state", RenameSessionState.serializer())
    val VerdictAttr = optionalValue("verdict", RenameSessionUserVerdict.serializer())
    /**
     * Deleting the referenced editor also deletes this session, and through it the session's input
     * text entity.
     */
    val initialEditorAttr = optionalRef<EditorEntity>("initialEditor", RefFlags.CASCADE_DELETE_BY)
    val InitialLeafTextAttr = requiredValue("initialLeafText", String.serializer())
    val InvokeOnUsagesAttr = requiredValue("invokeOnUsages", Boolean.serializer())
    val AutoRenameOnTypingModeAttr = requiredValue("autoRenameOnTypingMode", Boolean.serializer())
    val AllowTargetSelectionAttr = requiredValue("allowTargetSelection", Boolean.serializer())
    val IsDependentRenameAttr = requiredValue("isDependentRename", Boolean.serializer())
    /**
     * The session owns its range marker: deleting the session deletes the marker too.
     */
    val LeafRangeMarkerAttr = requiredRef<SharedRangeMarker>("leafRangeMarker", RefFlags.CASCADE_DELETE)
  }
}
