/*
 * Emits two Rows one after the other inside a column. Each Row sits between its own Runtime
 * enterScope/exitScope pair, and its content is a nested closure that gets the same size, depth
 * and targetDepth.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class EnhanceRecursivelySplittingBoxClosure1x1(private val size: DpSize, private val depth: Int, private val targetDepth: Int) :
	@Composable (ColumnScope) -> Unit {
	@Composable
	override fun invoke(columnScope: ColumnScope) {
		// The cast throws ClassCastException unless the column scope is an ElnoviaContext. Each
		// enterScope is closed by its exitScope before the next Row's scope opens.
		Runtime.enterScope(columnScope as ElnoviaContext, 778)
		val context = columnScope as ElnoviaContext
		context.Row(
			content = Runtime.closure(
				arrayOf<Any>(size, depth, targetDepth),
				EnhanceRecursivelySplittingBoxClosure1x1x1(size, depth, targetDepth)
			)
		)
		Runtime.exitScope(columnScope as ElnoviaContext)
		Runtime.enterScope(columnScope as ElnoviaContext, 781)
		val context1 = columnScope as ElnoviaContext
		context1.Row(
			content = Runtime.closure(
				arrayOf<Any>(size, depth, targetDepth),
				EnhanceRecursivelySplittingBoxClosure1x1x2(size, depth, targetDepth)
			)
		)
		Runtime.exitScope(columnScope as ElnoviaContext)
	}
}
