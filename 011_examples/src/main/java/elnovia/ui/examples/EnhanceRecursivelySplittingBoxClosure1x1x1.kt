package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext

internal class EnhanceRecursivelySplittingBoxClosure1x1x1(
    private val size: DpSize,
    private val depth: Int,
    private val targetDepth: Int,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        // Assumes the row scope is also a ElnoviaContext; any other scope throws a
        // ClassCastException.
        val context = row as ElnoviaContext
        // Two half-size boxes side by side, one level deeper.
        context.recursivelySplittingBox(
            size = DpSize(size.width / 2, size.height / 2),
            depth = depth + 1,
            targetDepth = targetDepth,
        )
        // Second call makes the split binary: each level doubles the box count, so depth n yields
        // 2^n boxes per row.
        context.recursivelySplittingBox(
            size = DpSize(size.width / 2, size.height / 2),
            depth = depth + 1,
            targetDepth = targetDepth,
        )
    }
}
