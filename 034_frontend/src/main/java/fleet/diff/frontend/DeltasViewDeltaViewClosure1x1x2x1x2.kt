package fleet.diff.frontend

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * The plaque row of a delta: tracks whether the pointer hovers it, so the row can colour its
 * background after cursor, focus and hover.
 */
internal class DeltasViewDeltaViewClosure1x1x2x1x2(
  private val isCursor: Boolean,
  private val isFocused: Boolean,
  private val toggleExpanded: ClosureContext.() -> Unit,
  private val plaqueRenderer: DeltaPlaqueRenderer,
  private val delta: Delta,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // The content of a box laid out in a view context runs in a scope that is the view context too.
    val context = boxScope as ElnoviaContext
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered = interactionSource.noriaCollectIsHoveredAsState(context)
    context.withModifier(
      Modifier.hoverable(interactionSource),
      DeltasViewDeltaViewClosure1x1x2x1x2x1(isCursor, isFocused, toggleExpanded, plaqueRenderer, delta, isHovered)
    )
  }
}
