package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.impl.TerminalOwnerEntity

/**
 * Creates the terminal owner of the new run node: a terminal of zero columns and rows, owned by the
 * user who requested the run.
 */
internal class RunRunnerClosure2x1x1x2x1x4(
  private val runNodeEntity: RunNodeEntity,
  private val runTaskRequestEntity: RunTaskRequestEntity,
) : (ChangeScope) -> TerminalOwnerEntity {
  override fun invoke(withDefaultPart: ChangeScope): TerminalOwnerEntity =
    withDefaultPart.new(TerminalOwnerEntity) {
      it[TerminalOwnerEntity.terminalAttr] = runNodeEntity
      it[TerminalOwnerEntity.columnsAttr] = 0
      it[TerminalOwnerEntity.rowsAttr] = 0
      it[TerminalOwnerEntity.clearTimestampAttr] = 0L
      it[TerminalOwnerEntity.ownerAttr] = runTaskRequestEntity.requestor
    }
}
