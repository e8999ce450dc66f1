package fleet.frontend.settings.layout

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ClosureContext

/**
 * Level 0 gives 0dp, level 1 gives 16dp, level 2 gives 24dp.
 */
internal object TableOfContentToTreeItemXOffsetUnitsClosure : (ClosureContext, Int) -> Dp {
  // One extra step for any nested level, plus one step per level.
  override fun invoke(cc: ClosureContext, nestLevel: Int): Dp =
    ((8 * nestLevel.coerceIn(0, 1)) + (8 * nestLevel)).dp
}
