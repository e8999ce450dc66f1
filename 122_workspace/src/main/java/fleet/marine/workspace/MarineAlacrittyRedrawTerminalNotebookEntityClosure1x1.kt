/*
 * Builds a new notebook entity inside a change scope, attached to the given run tab. Its cells,
 * cell order and history all start empty.
 */
package fleet.marine.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.marine.common.MarineNotebookEntity
import kotlinx.collections.immutable.persistentListOf

internal class MarineAlacrittyRedrawTerminalNotebookEntityClosure1x1(
  private val parentTab: SequentialRunNodeEntity,
) : (ChangeScope) -> MarineNotebookEntity {

  /**
   * Each call creates a separate entity, so calling it twice yields two notebooks for the same
   * tab.
   */
  override fun invoke(withDefaultPart: ChangeScope): MarineNotebookEntity =
    withDefaultPart.new(MarineNotebookEntity) {
      it.set(MarineNotebookEntity.outputHolderAttr, parentTab)
      it.set(MarineNotebookEntity.cellsAttr, mutableSetOf())
      it.set(MarineNotebookEntity.cellsOrderAttr, persistentListOf())
      it.set(MarineNotebookEntity.historyAttr, persistentListOf())
    }
}
