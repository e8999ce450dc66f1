package fleet.marine.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.view.sendWindowUpdate
import elnovia.ElnoviaContext
import elnovia.ReadScope

/**
 * Called with the measured grid size; forwards the column and row counts to the output holder.
 */
internal class MarineViewMarineViewClosure2x1(
  private val columnScope: ColumnScope,
  private val outputHolder: EntityWithOutput,
) : @Composable (ReadScope, Int, Int) -> Unit {
  @Composable override fun invoke(measureSize: ReadScope, columns: Int, rows: Int) {
    // The column is an elnovia context when the notebook lays it out; the root context otherwise.
    val context = (columnScope as? ElnoviaContext) ?: ElnoviaContext.Root
    // Each measurement sends a window update, so a resize reaches the output holder.
    context.sendWindowUpdate(
      runNode = outputHolder,
      columns = columns,
      rows = rows,
    )
  }
}
