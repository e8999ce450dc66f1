package elnovia.ui.examples

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace

/**
 * The column of the "Popups" example: one positioned popup for every placement, each with the two
 * directions that suit it (sideways for top and bottom, vertical for left and right).
 */
internal object PopupPopupExamplesClosure1x1x1 : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(scope: ColumnScope) {
    val context = scope as? ElnoviaContext ?: ElnoviaContext.Root
    for (place in PopupPlace.entries) {
      val directions = when (place) {
        PopupPlace.Top, PopupPlace.Bottom -> listOf(PopupDirection.LeftToRight, PopupDirection.RightToLeft)
        PopupPlace.Left, PopupPlace.Right -> listOf(PopupDirection.TopToBottom, PopupDirection.BottomToTop)
      }
      for (direction in directions) {
        with(PopupPopupExamplesClosure1x1) {
          context.PositionedPopup(place, direction)
        }
        // Room between anchors so neighbouring popups do not cover each other.
        Spacer(Modifier.height(60.dp))
      }
    }
  }
}
