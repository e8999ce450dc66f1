/*
 * When called, does an unanimated scroll to a target rectangle, but only if freshly computed
 * region states still match the expected author. It returns whether it scrolled. On a match, the
 * cookie is updated before the scroll.
 */
package elnovia.ui.core

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect
import elnovia.ID
import elnovia.model.components.ScrollKind

private class ScrollIfAuthorMatches(
	private val layoutRef: LayoutRef,
	private val density: Density,
	private val target: DpRect,
	private val xAxisKind: ScrollKind,
	private val yAxisKind: ScrollKind,
	private val author: Any,
	private val expectedAuthor: Any,
	private val scrollStateCookie: Pair<Any, ID>,
	private val onScrollFinished: (() -> Unit)? = null
) : () -> Boolean {

	override fun invoke(): Boolean {
		val scrollableRegionStates = scrollStates(layoutRef, density, target, xAxisKind, yAxisKind)
		return if (checkExpectedAuthorMatch(scrollableRegionStates, author, expectedAuthor)) {
			updateScrollCookie(scrollableRegionStates, scrollStateCookie)
			scrollUnanimated(layoutRef, density, target, xAxisKind, yAxisKind, scrollStateCookie)

			onScrollFinished?.invoke()

			return true
		} else {

			// The finish callback runs on a mismatch too, unlike in the scroll-on-dispose effect.
			onScrollFinished?.invoke()

			return false
		}
	}
}
