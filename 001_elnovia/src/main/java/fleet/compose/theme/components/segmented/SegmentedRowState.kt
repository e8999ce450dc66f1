package fleet.compose.theme.components.segmented

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect

/**
 * What the buttons of a segmented row publish: the bounds of the selected button in the row and how
 * many buttons are selected. With no button selected there are no bounds; [boundingBox] keeps the
 * last published ones, so the selection background can fade out where it was.
 */
class SegmentedRowState {
  private var publishedBounds by mutableStateOf<Rect?>(null)

  var numberOfSelectedButtons by mutableIntStateOf(0)

  var boundingBox by mutableStateOf<Rect?>(null)
    private set

  var bounds: Rect?
    get() = publishedBounds.takeIf { numberOfSelectedButtons > 0 }
    set(value) {
      publishedBounds = value
      if (value != null) boundingBox = value
    }
}
