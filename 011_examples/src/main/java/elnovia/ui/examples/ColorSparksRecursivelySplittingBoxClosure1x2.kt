/*
 * Builds the column body of a recursively splitting box. It emits two Rows in order, and each Row
 * sits inside its own enterScope and exitScope pair with a separate key. Each Row gets a content
 * lambda made from the same five captured values. Those contents are the 1x2x1 and 1x2x2 closure
 * classes. Each class gets size, depth, targetDepth, activeBoxCount and
 * reconcilingRemainderDistribution twice: as constructor arguments and in the array passed to
 * closure.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.unit.DpSize
import elnovia.impl.Runtime.closure
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope

/**
 * Column content of [recursivelySplittingBox]. Emits two rows, each filled
 * by its own lambda that gets the same captured size, depth, targetDepth,
 * activeBoxCount and reconcilingRemainderDistribution.
 */
internal class ColorSparksRecursivelySplittingBoxClosure1x2(
  private val size: DpSize,
  private val depth: Int,
  private val targetDepth: Int,
  private val activeBoxCount: Int,
  private val reconcilingRemainderDistribution: List<Int>
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(columnScope: ColumnScope) {
    // Each enterScope here is closed by exitScope on the same columnScope before the next one
    // opens.
    enterScope(columnScope, 319)
    columnScope.Row(
      content = closure(
        arrayOf(size, depth, targetDepth, activeBoxCount, reconcilingRemainderDistribution),
        ColorSparksRecursivelySplittingBoxClosure1x2x1(
          size, depth, targetDepth, activeBoxCount, reconcilingRemainderDistribution
        )
      )
    )
    val r0 = Unit
    exitScope(columnScope)
    // The second Row repeats the first pattern with key 322 and the second content class.
    enterScope(columnScope, 322)
    columnScope.Row(
      content = closure(
        arrayOf(size, depth, targetDepth, activeBoxCount, reconcilingRemainderDistribution),
        ColorSparksRecursivelySplittingBoxClosure1x2x2(
          size, depth, targetDepth, activeBoxCount, reconcilingRemainderDistribution
        )
      )
    )
    val r1 = Unit
    exitScope(columnScope)
  }
}
