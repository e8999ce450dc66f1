package fleet.compose.theme.components.segmented

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.InteractionState
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class SegmentedButtonStateTest {
  private val colors = DefaultSegmentedButtonStateColors(
    Color.White, Color.Gray, Color.Blue, Color.Red,
    Color.Black, Color.Gray, Color.Blue, Color.Red,
    Color.Black, Color.Gray, Color.Blue, Color.Red,
    null, null, null, null, Color.Green,
  )

  @Test
  fun colorsFollowTheInteractionState() {
    assertEquals(Color.White, colors.container(InteractionState.Idle()))
    assertEquals(Color.Gray, colors.container(InteractionState.Disabled))
    assertEquals(Color.Blue, colors.content(InteractionState.Hovered()))
    assertEquals(Color.Red, colors.icon(InteractionState.Pressed()))
  }

  @Test
  fun theFocusedBorderShowsOnlyWithFocus() {
    assertEquals(Color.Green, colors.border(InteractionState.Idle(isFocused = true)))
    assertNull(colors.border(InteractionState.Idle(isFocused = false)))
  }

  @Test
  fun aRowWithoutSelectedButtonsHasNoBoundsButKeepsTheLastOnes() {
    val state = SegmentedRowState()
    val bounds = Rect(0f, 0f, 10f, 10f)
    state.numberOfSelectedButtons = 1
    state.bounds = bounds
    assertEquals(bounds, state.bounds)
    state.numberOfSelectedButtons = 0
    assertNull(state.bounds)
    assertEquals(bounds, state.boundingBox)
  }
}
