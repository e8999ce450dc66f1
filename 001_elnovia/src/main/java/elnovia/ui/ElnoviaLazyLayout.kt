/*
 * Wraps the caller's modifier around a BoxWithConstraints. Its content is a closure object that
 * carries the item provider, the ID() value and the measure policy into the box's scope.
 */
package elnovia.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.ui.core.DebugLocation

/**
 * Lazy layout built on Elnovia: items come from itemProvider and measurePolicy measures them.
 * prefetchState is accepted but not read in this body.
 */
@ExperimentalFoundationApi
@Composable
fun ElnoviaContext.ElnoviaLazyLayout(
    itemProvider: LazyLayoutItemProvider,
    modifier: Modifier = Modifier,
    prefetchState: LazyLayoutPrefetchState? = null,
    measurePolicy: LazyLayoutMeasureScope.(Constraints) -> MeasureResult
) {
    // The debug location is built from the runtime class of the measurePolicy lambda that was
    // passed in, so each call site reports its own policy class.
    applyModifier(modifier, DebugLocation(measurePolicy.javaClass)) {
        // The ID() value is created inside the modified block and handed to the closure, so the
        // measuring code reuses this one value.
        val id = ID()
        BoxWithConstraints(
            content = ElnoviaLazyLayoutElnoviaLazyLayoutClosure1x1(itemProvider, id, measurePolicy)
        )
    }
}
