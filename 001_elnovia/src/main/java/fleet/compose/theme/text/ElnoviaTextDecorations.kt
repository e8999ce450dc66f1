package fleet.compose.theme.text

import androidx.compose.ui.text.style.TextDecoration

/** The Compose line of this decoration: under- and strike-through lines; overlines and borders have none. */
internal fun ElnoviaTextDecoration.toTextDecoration(): TextDecoration =
  when {
    style == ElnoviaTextDecoration.Style.BORDER -> TextDecoration.None
    position == ElnoviaTextDecoration.Position.UNDER -> TextDecoration.Underline
    position == ElnoviaTextDecoration.Position.THROUGH -> TextDecoration.LineThrough
    else -> TextDecoration.None
  }
