/*
 * Forwards a terminal resize, given as column and row counts, to the run node by calling
 * sendWindowUpdate on the captured ElnoviaContext. The ReadScope argument is not used.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import fleet.common.run.api.output.EntityWithOutput
import kotlin.Unit
import elnovia.ElnoviaContext
import elnovia.ReadScope

private class WindowSizeUpdate(
  val withModifier: ElnoviaContext,
  val runNode: EntityWithOutput,
) : @Composable (ReadScope, Int, Int) -> Unit {
  @Composable override fun invoke(terminalView: ReadScope, terminalWidthColumns: Int, terminalHeightRows: Int): Unit =
    run {
      withModifier.sendWindowUpdate(runNode,
                                   terminalWidthColumns,
                                   terminalHeightRows)
    }
}
