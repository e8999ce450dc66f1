/*
 * Suspends through an animated scroll to a target rectangle, but only if freshly computed region
 * states still match the expected author. It updates the cookie first and calls the finish
 * callback once scrollAnimated returns.
 */
package elnovia.ui.core

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect
import elnovia.ID
import elnovia.model.components.ScrollKind

private suspend fun scrollToAnimatedThenFinish(
	layoutRef: LayoutRef,
	density: Density,
	target: DpRect,
	xAxisKind: ScrollKind,
	yAxisKind: ScrollKind,
	author: Any,
	expectedAuthor: Any,
	scrollStateCookie: Pair<Any, ID>,
	onScrollFinished: (() -> Unit)? = null
) {

	val scrollableRegionStates = scrollStates(layoutRef, density, target, xAxisKind, yAxisKind)

	// Only scroll if the expected author still matches the scroll states.
	if (!checkExpectedAuthorMatch(scrollableRegionStates, author, expectedAuthor)) {
		// A mismatch returns here without calling the finish callback.
		return
	}

	updateScrollCookie(scrollableRegionStates, scrollStateCookie)

	scrollAnimated(layoutRef, density, target, xAxisKind, yAxisKind, scrollStateCookie)

	onScrollFinished?.invoke()
}
