package elnovia.ui.core

import elnovia.StateCell

/**
 * Every scroll node carries its own ScrollState cell.
 */
abstract class ScrollNode private constructor(
	size: Long,
	id: elnovia.ID,
	val scrollState: StateCell<ScrollState>
) :
	LayoutNode(
		size = size,
		id = id,
		debugName = "scroll"
	)
