/*
 * Base for strategies that map offsets to table lines. Subclasses hold the measured offsets, and
 * getPositionRange uses their findLineByIndent to turn an offset span into the lines it touches.
 */
package elnovia.ui.components.table

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.IntSize
import elnovia.ElnoviaContext
import elnovia.ReadScope

abstract class LineApproximationStrategy() {
    protected abstract val size: Int
    protected abstract val lineSize: Int
    protected abstract val getCell: (ReadScope, Int, Int) -> CompNode
    protected abstract val getConstraints: (Int) -> Pair<Int?, Int?>
    protected abstract val resolvePhysicalSize: (IntSize) -> Int

    @get:Composable
    abstract val ElnoviaContext.actualSize: Int
    @Composable
    abstract fun ElnoviaContext.loadLines()

    @Composable
    protected abstract fun ElnoviaContext.findLineByIndent(indent: Int): Int

    @Composable
    abstract fun ElnoviaContext.getLinePosition(index: Int): LinePosition
    @Composable
    abstract fun ElnoviaContext.updatePreload(lastIndex: Int)

    @Composable
    fun ElnoviaContext.getPositionRange(from: Int, to: Int): IntRange {
        val l = findLineByIndent(from)
        // An exact hit keeps line l; otherwise the insertion point minus one is the line
        // containing from.
        val first = (if (l < 0) -(l + 1) else l + 1) - 1
        val r = findLineByIndent(to)
        // On an exact hit, that line starts at to and is excluded; last never falls below first.
        val last = (if (r < 0) -(r + 1) else r).coerceAtLeast(first)
        return first.coerceAtLeast(0) until last
    }
}
