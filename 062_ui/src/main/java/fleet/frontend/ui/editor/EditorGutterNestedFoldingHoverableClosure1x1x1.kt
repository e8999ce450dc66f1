/*
 * When the disposable effect leaves composition, this removes one folding range from the shared
 * list of hovered folding ranges.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import kotlin.ranges.LongRange

/**
 * On dispose, drops the folding range from the hovered folding ranges.
 */
internal class EditorGutterNestedFoldingHoverableClosure1x1x1(
  private val hoveredFoldingRangesState: MutableState<List<LongRange>>,
  private val foldingRange: LongRange,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
  override fun invoke(scope: DisposableEffectScope) = object : DisposableEffectResult {
    override fun dispose() {
      // The contains check skips writing the state when the range is absent, and minusElement
      // removes only the first equal occurrence.
      if (hoveredFoldingRangesState.value.contains(foldingRange)) {
        hoveredFoldingRangesState.value = hoveredFoldingRangesState.value.minusElement(foldingRange)
      }
    }

  }

}
