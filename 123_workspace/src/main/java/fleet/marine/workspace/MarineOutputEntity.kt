/*
 * Declares a database entity for a marine run, tying a queue of stdin commands, an optional
 * running UID and a list of finished execution units to one alacritty output entity. Each property
 * reads its value through an attribute declared in the companion.
 */
package fleet.marine.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.run.api.StdinCommand
import fleet.util.UID
import fleet.workspace.run.api.AlacrittyOutputEntity

import kotlinx.collections.immutable.PersistentList

data class MarineOutputEntity(override val eid: EID) : Entity {
  val inputQueue: ArrayDeque<StdinCommand> by InputQueueAttr
  val runningUID: UID? by RunningUIDAttr
  val alacrityOutputEntity: AlacrittyOutputEntity by AlacrityOutputEntityAttr
  val finishedExecutionUnits: PersistentList<FinishedExecutionUnit> by FinishedExecutionUnitsAttr

  companion object : EntityType<MarineOutputEntity>(MarineOutputEntity::class, ::MarineOutputEntity) {
    /**
     * The stored deque is a mutable object, so adding or removing commands changes it in place
     * rather than writing a new attribute value.
     */
    val InputQueueAttr = requiredTransient<ArrayDeque<StdinCommand>>("inputQueue")
    /**
     * The property reads null while no UID is set; values are serialized with UID.serializer().
     */
    val RunningUIDAttr = optionalValue("runningUID", UID.serializer())

    // the marine entity is deleted together with its alacritty output and vice versa
    val AlacrityOutputEntityAttr = requiredRef<AlacrittyOutputEntity>("alacrityOutputEntity", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    /**
     * Appending to a persistent list yields a new list, which must be written back to this
     * attribute to be seen.
     */
    val FinishedExecutionUnitsAttr = requiredTransient<PersistentList<FinishedExecutionUnit>>("finishedExecutionUnits")
  }
}
