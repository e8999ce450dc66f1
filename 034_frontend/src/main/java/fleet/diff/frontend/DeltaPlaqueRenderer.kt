package fleet.diff.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext

/** Draws the plaque of a delta, filled with the given colour. */
typealias DeltaPlaqueRenderer = @Composable ElnoviaContext.(Delta, Color) -> Unit
