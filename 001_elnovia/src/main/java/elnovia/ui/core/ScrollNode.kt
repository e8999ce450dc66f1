/*
 * Base layout node for scrollable content; its packed size splits into width (high 32 bits) and
 * height (low).
 */
package elnovia.ui.core

import androidx.compose.ui.unit.IntSize

import elnovia.StateCell

abstract class ScrollNode internal constructor(
	size: Long,
	id: elnovia.ID,
	val scrollState: StateCell<ScrollState>
) :
	LayoutNode(
		size = IntSize((size shr 32).toInt(), size.toInt()),
		id = id,
		debugName = "scroll"
	)
