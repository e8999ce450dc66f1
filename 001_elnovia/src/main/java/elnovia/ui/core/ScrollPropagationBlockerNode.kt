/*
 * A layout node, sized from a packed width and height value, that renders only its remembered
 * children, giving each the viewport it received.
 */
package elnovia.ui.core

import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize

internal class ScrollPropagationBlockerNode internal constructor(
	size: Long,
	id: elnovia.ID
) :
	LayoutNode(
		size = IntSize((size shr 32).toInt(), size.toInt()),
		id = id,
		debugName = "scroll-propagation-blocker"
	) {

	override fun RenderContext.render(
		viewport: IntRect
	) {
		//renders each remembered child directly
		rememberedMutableChildren?.forEach { renderChild(it, viewport) }
	}
}
