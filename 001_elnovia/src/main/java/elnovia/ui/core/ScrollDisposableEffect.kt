/*
 * Puts off an unanimated scroll to a target rectangle until a Compose disposable effect is
 * disposed. Running the class as an effect body does nothing at first. Later, the returned
 * result's dispose recomputes the region states, checks that they still match the expected author,
 * and writes the cookie onto them. It then scrolls and calls the optional finish callback.
 */
package elnovia.ui.core

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect
import elnovia.ID
import elnovia.model.components.ScrollKind

private class ScrollDisposableEffect(
	private val layoutRef: LayoutRef,
	private val density: Density,
	private val target: DpRect,
	private val xAxisKind: ScrollKind,
	private val yAxisKind: ScrollKind,
	private val author: Any,
	private val expectedAuthor: Any,
	private val scrollStateCookie: Pair<Any, ID>,
	private val onScrollFinished: (() -> Unit)? = null
) : (DisposableEffectScope) -> DisposableEffectResult {

	override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
		return object : DisposableEffectResult {
			override fun dispose() {

				// Recalculate the scroll region states at dispose time.
				val scrollableRegionStates = scrollStates(layoutRef, density, target, xAxisKind, yAxisKind)

				// Only scroll if the expected author still matches the scroll states.
				if (!checkExpectedAuthorMatch(scrollableRegionStates, author, expectedAuthor)) {
					return
				}

				updateScrollCookie(scrollableRegionStates, scrollStateCookie)

				scrollUnanimated(layoutRef, density, target, xAxisKind, yAxisKind, scrollStateCookie)

				// This is reached only after a scroll, because an author mismatch returns above
				// without calling the callback.
				onScrollFinished?.invoke()
			}

		}
	}
}
