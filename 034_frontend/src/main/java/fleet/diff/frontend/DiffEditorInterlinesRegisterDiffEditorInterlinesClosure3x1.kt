/*
 * Function object that moves an offset up by 4 dp and keeps x unchanged; the context argument is
 * ignored.
 */
package fleet.diff.frontend

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

internal object DiffEditorInterlinesRegisterDiffEditorInterlinesClosure3x1 : (ElnoviaContext, DpOffset) -> DpOffset {
  override fun invoke(context: ElnoviaContext, offset: DpOffset): DpOffset {
    // For example, (10.dp, 12.dp) becomes (10.dp, 8.dp).
    return offset.copy(y = offset.y - 4.dp)
  }
}
