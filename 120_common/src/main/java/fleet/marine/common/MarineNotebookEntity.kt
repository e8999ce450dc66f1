package fleet.marine.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.kernel.DurableEntityType
import fleet.util.PersistentListSerializer
import fleet.util.UID
import kotlinx.collections.immutable.PersistentList
import kotlinx.serialization.builtins.serializer

/**
 * The cells of one Marine terminal tab, in the order they were added, and the commands run in it.
 */
data class MarineNotebookEntity(override val eid: Int) : Entity {
  companion object :
    DurableEntityType<MarineNotebookEntity>(MarineNotebookEntity::class,
                                            ::MarineNotebookEntity) {
    /**
     * The run tab that shows the notebook; the notebook goes away with it.
     */
    val outputHolderAttr =
      requiredRef<SequentialRunNodeEntity>("outputHolder", RefFlags.CASCADE_DELETE_BY)

    /**
     * The cells of the notebook; they go away with it.
     */
    val cellsAttr = manyRef<MarineCellEntity>("cells", RefFlags.CASCADE_DELETE)

    /**
     * Uids of the cells, oldest first.
     */
    val cellsOrderAttr =
      requiredValue("cellsOrder", PersistentListSerializer(UID.serializer()))

    /**
     * The commands run, oldest first.
     */
    val historyAttr =
      requiredValue("history", PersistentListSerializer(String.serializer()))
  }

  val outputHolder by outputHolderAttr
  val cells by cellsAttr
  val cellsOrder: PersistentList<UID> by cellsOrderAttr
  val history: PersistentList<String> by historyAttr
}
