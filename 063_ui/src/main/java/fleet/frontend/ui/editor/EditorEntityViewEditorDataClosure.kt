/*
 * Moves the postlines barrier to the current time, but only once the seconds cell's value has
 * triggered a run and at least two seconds have passed since the last user action.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import fleet.compose.theme.launchRestart
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class EditorEntityViewEditorDataClosure(
  private val secondsCellForPostlinesRendering: Cell<Long>,
  private val userActionTimestampCell: Cell<Long>,
  private val postlinesBarrierState: StateCell<Long>
) : @Composable (ElnoviaContext) -> Unit {

  @Composable
  override fun invoke(lambda: ElnoviaContext) {
    val seconds = lambda.read(secondsCellForPostlinesRendering)
    val userActionTimestamp = lambda.read(userActionTimestampCell)
    // The block is keyed on the seconds value and uses the timestamp read above. For example, with
    // the last action at 10000 ms, a run at 11500 ms leaves the barrier alone, while a run at
    // 12000 ms sets it to 12000.
    lambda.launchRestart(seconds) {
      val currentMillis = System.currentTimeMillis()
      // advance the barrier once two seconds have passed since the last user action
      if (currentMillis - userActionTimestamp >= 2000L) {
        postlinesBarrierState.update {
          currentMillis
        }
      }
    }
  }
}
