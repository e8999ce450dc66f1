package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color
import elnovia.model.ActionContext
import fleet.compose.theme.graphics.alphaComposition
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.graphics.css
import fleet.compose.theme.graphics.toStringNoAlpha
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertSame
import kotlin.test.assertTrue

class MenuTest {
  @Test
  fun choosingRunsOnlyEnabledActionsWithTheMenuContext() {
    val seen = mutableListOf<Pair<String, ActionContext>>()
    val context = ActionContext()
    val enabled = MenuItem.Action("Copy") { seen.add("Copy" to it) }
    val disabled = MenuItem.Action(name = "Paste", isEnabled = false, onAction = { seen.add("Paste" to it) })
    assertTrue(enabled.choose(context))
    assertFalse(disabled.choose(context))
    assertEquals(1, seen.size)
    assertEquals("Copy", seen.single().first)
    assertSame(context, seen.single().second)
  }

  @Test
  fun groupsAreFlattenedAndSeparatorsTrimmed() {
    val a = MenuItem.Action(title = "A")
    val b = MenuItem.Action("B")
    val items = listOf(MenuItem.Separator, a, MenuItem.Separator, MenuItem.Separator, MenuItem.Group("G", b, null), MenuItem.Separator)
    assertEquals(listOf(a, MenuItem.Separator, items[4]), items.normalizeSeparators())
    assertEquals(listOf("A", "B"), items.flattenActions().map { it.text })
  }

  @Test
  fun applyAlphaMultipliesTheAlphaAndKeepsTheColor() {
    val half = Color.Red.applyAlpha(0.5f)
    assertEquals(0.5f, half.alpha, 0.01f)
    assertEquals(Color.Red.copy(alpha = 0.25f).alpha, half.applyAlpha(0.5f).alpha, 0.01f)
    assertEquals("#ff0000", half.toStringNoAlpha())
    assertEquals(Color.css("FF0000"), Color.Red)
    // half-transparent white over black gives mid grey, opaque
    val grey = Color.White.applyAlpha(0.5f).alphaComposition(Color.Black)
    assertEquals(1f, grey.alpha, 0.01f)
    assertEquals(0.5f, grey.red, 0.01f)
  }

  @Test
  fun compoundProgressRunsWhileAnyPartRuns() {
    val running = ProgressIndicatorState(isDeterminate = true, completedPercent = 40f, state = ProgressState.RUNNING)
    val done = ProgressIndicatorState(isDeterminate = true, completedPercent = 100f, state = ProgressState.FINISHED)
    val combined = CompoundProgressIndicator.combine(listOf(running, done, running.copy(completedPercent = 60f)))
    assertEquals(ProgressState.RUNNING, combined.state)
    assertEquals(50f, combined.completedPercent, 0.01f)
    assertEquals(ProgressState.FINISHED, CompoundProgressIndicator.combine(listOf(done)).state)
  }
}
