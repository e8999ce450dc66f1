/*
 * Forwards each reported terminal size, in columns and rows, to sendWindowUpdate for the entity
 * whose output the terminal shows.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import fleet.common.run.api.output.EntityWithOutput
import elnovia.ElnoviaContext
import elnovia.ReadScope

private class TerminalWindowSizeListener(private val scope: ElnoviaContext, private val entity: EntityWithOutput) : @Composable (ReadScope, Int, Int) -> Unit {
  @Composable override fun invoke(readScope: ReadScope, columns: Int, rows: Int) {
    scope.sendWindowUpdate(entity, columns, rows)
  }
}
