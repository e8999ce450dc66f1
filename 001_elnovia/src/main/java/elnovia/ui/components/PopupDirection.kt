package elnovia.ui.components

import androidx.compose.ui.Alignment

/** The direction a popup grows in from its anchor. */
enum class PopupDirection { LeftToRight, RightToLeft, TopToBottom, BottomToTop }

/** The side of its anchor a popup is put at. */
enum class PopupPlace { Top, Bottom, Left, Right }

/** The anchor's edge a popup at this place hangs on, for the places above and below the anchor; null for the sides. */
fun PopupPlace.toVerticalAlignment(): Alignment.Vertical? = when (this) {
  PopupPlace.Top -> Alignment.Top
  PopupPlace.Bottom -> Alignment.Bottom
  PopupPlace.Left, PopupPlace.Right -> null
}

/** The anchor's edge a popup at this place hangs on, for the places beside the anchor; null for top and bottom. */
fun PopupPlace.toHorizontalAlignment(): Alignment.Horizontal? = when (this) {
  PopupPlace.Left -> Alignment.Start
  PopupPlace.Right -> Alignment.End
  PopupPlace.Top, PopupPlace.Bottom -> null
}

/** The anchor's edge a vertically growing popup starts from; null for the sideways directions. */
fun PopupDirection.toVerticalAlignment(): Alignment.Vertical? = when (this) {
  PopupDirection.TopToBottom -> Alignment.Top
  PopupDirection.BottomToTop -> Alignment.Bottom
  PopupDirection.LeftToRight, PopupDirection.RightToLeft -> null
}

/** The anchor's edge a sideways growing popup starts from; null for the vertical directions. */
fun PopupDirection.toHorizontalAlignment(): Alignment.Horizontal? = when (this) {
  PopupDirection.LeftToRight -> Alignment.Start
  PopupDirection.RightToLeft -> Alignment.End
  PopupDirection.TopToBottom, PopupDirection.BottomToTop -> null
}
