package elnovia.ui.core

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The width the drawn GNOME-style window buttons take at the end of a custom title bar: three 30dp buttons and a 6dp margin. */
val fakeGnomeWindowButtonsWidth: Dp = 96.dp
