/*
 * Places content at the top-left corner of a fixed rectangle. The offset scope passed in is
 * ignored, so every call returns the same offset.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.layout.OffsetScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect

internal class UIInspectorOverlayHighlightFocusNodeRepresentationClosure1x1(private val rect: IntRect) : (OffsetScope) -> IntOffset {

  override operator fun invoke(offset: OffsetScope): IntOffset {
    return rect.topLeft
  }
}
