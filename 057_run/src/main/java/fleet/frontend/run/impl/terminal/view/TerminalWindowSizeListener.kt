package fleet.frontend.run.impl.terminal.view

import fleet.common.run.api.output.EntityWithOutput
import elnovia.ElnoviaContext
import elnovia.ReadScope

private class TerminalWindowSizeListener(private val scope: ElnoviaContext, private val entity: EntityWithOutput) : (ReadScope, Int, Int) -> Unit {
  override fun invoke(readScope: ReadScope, columns: Int, rows: Int) {
    // Parameters arrive as columns then rows; keep that order when forwarding.
    scope.sendWindowUpdate(entity, columns, rows)
  }
}
