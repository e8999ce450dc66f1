package elnovia.ui.components.table

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.IntSize
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.lambda
import elnovia.scope

class LazyApproximationStrategy(
    private val loadStep: Int = 1,
    override val size: Int,
    override val lineSize: Int,
    override val getCell: (ReadScope, Int, Int) -> CompNode,
    override val getConstraints: (Int) -> Pair<Int?, Int?>,
    override val resolvePhysicalSize: (IntSize) -> Int,
) : LineApproximationStrategy() {
    internal val positions = ArrayList<Int>()
    private var preloadAmount by mutableStateOf(0)

    init {
        // The first load covers loadStep * 2 + 1 lines, capped at the last index; with size 0 the
        // bound is -1 and the loop runs no times.
        preloadAmount = minOf(loadStep * 2, size - 1)
    }

    override val ElnoviaContext.actualSize: Int
        @Composable get() = positions.lastOrNull() ?: 0

    @Composable
    override fun ElnoviaContext.loadLines() {
        lambda @Composable {
            for (i in 0..preloadAmount) {
                scope(i) {
                    // Lines are reached in index order, so a line seen for the first time appends
                    // its slot exactly at index i.
                    if (positions.size == i)
                        positions.add(0)

                    // positions[i] holds the end offset of line i
                    lambda {
                        // Adding the measured size to the previous line's end makes line i start
                        // where line i - 1 ends.
                        val curIndent = if (i == 0) 0 else positions[i - 1]
                        positions[i] = curIndent +
                                measureLineNoDeps(i, lineSize, getCell, getConstraints, resolvePhysicalSize)
                    }
                }
            }
        }
    }

    // Exponential probe followed by a binary search; a missing indent yields -(insertion point + 1)
    @Composable
    override fun ElnoviaContext.findLineByIndent(indent: Int): Int {
        fun getElem(index: Int) = if (index == 0) 0 else positions[index - 1]
        var left = 0
        var right = 1
        while (right < positions.size) {
            val elem = getElem(right)
            if (elem < indent) {
                left = right
                right *= 2
            } else if (elem == indent) {
                return right
            } else break
        }
        right = minOf(right, positions.size - 1)
        while (left <= right) {
            val mid = (left + right) ushr 1
            val elem = getElem(mid)
            if (elem < indent) {
                left = mid + 1
            } else if (elem == indent) {
                return mid
            } else {
                right = mid - 1
            }
        }
        return -(left + 1)
    }

    @Composable
    override fun ElnoviaContext.getLinePosition(index: Int): LinePosition {
        val indent = if (index == 0) 0 else positions[index - 1]
        return LinePosition(indent, positions[index] - indent)
    }

    @Composable
    override fun ElnoviaContext.updatePreload(lastIndex: Int) {
        // Example: loadStep 5, preloadAmount 10, lastIndex 7 give additional 8, so the bound
        // becomes 15, two steps past the multiple of 5 below lastIndex.
        if (lastIndex >= preloadAmount - loadStep) {
            val additional = loadStep * 2 - (lastIndex % loadStep)
            preloadAmount = minOf(lastIndex + additional, size - 1)
        }
    }
}
