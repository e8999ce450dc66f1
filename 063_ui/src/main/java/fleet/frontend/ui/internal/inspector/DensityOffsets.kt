package fleet.frontend.ui.internal.inspector

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset

/** The point [offset] in pixels at this density. */
internal fun Density.toOffset(offset: DpOffset): Offset = Offset(offset.x.toPx(), offset.y.toPx())
