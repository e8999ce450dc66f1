/*
 * Size callback that writes the measured height from IntSize into shared state, replacing the
 * previous value; the width is ignored.
 */
package fleet.diff.frontend

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

/**
 * Stores the measured container height.
 */
internal class DiffChangesTreeViewChangesTreeViewClosure1x1x2(
    private val containerHeight: MutableState<Int?>,
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        containerHeight.value = size.height
    }
}
