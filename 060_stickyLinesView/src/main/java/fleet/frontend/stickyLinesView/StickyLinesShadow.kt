package fleet.frontend.stickyLinesView

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shadow
import fleet.compose.theme.ui.ShadowSize

import elnovia.ElnoviaContext

/** The shadow under the sticky lines, which sets them apart from the text scrolling beneath. */
val ElnoviaContext.stickyLinesShadow: Shadow
  @Composable get() = with(ShadowSize) { small }
