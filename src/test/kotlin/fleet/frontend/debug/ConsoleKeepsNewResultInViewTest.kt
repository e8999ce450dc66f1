package fleet.frontend.debug

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.NotebookCellState
import elnovia.ui.components.notebook
import elnovia.ui.core.FocusNode
import elnovia.ui.core.ScrollState
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap

/**
 * The console scrolls by its own update once a result is in (DebugConsoleViewOnNoteInputClosure5x3x3x1, 100dp down
 * from where its state stands); a result's row that is measured after that scroll still comes into view.
 */
class ConsoleKeepsNewResultInViewTest {
  @Test
  fun aRowMeasuredAfterTheConsolesScrollIsShown() {
    lateinit var cell: StateCell<ScrollState>
    lateinit var scene: ImageComposeScene
    val rows = mutableStateListOf(Color.Green, Color.Red)
    var time = 0L
    fun renderedUntil(x: Int, y: Int, wanted: (Int) -> Boolean): Boolean = (1..20).any {
      var pixel = 0
      time += 50_000_000
      SwingUtilities.invokeAndWait { pixel = Bitmap.makeFromImage(scene.render(time)).getColor(x, y) }
      wanted(pixel)
    }
    val red = { p: Int -> org.jetbrains.skia.Color.getR(p) > 200 && org.jetbrains.skia.Color.getB(p) < 50 }
    val blue = { p: Int -> org.jetbrains.skia.Color.getB(p) > 200 && org.jetbrains.skia.Color.getR(p) < 50 }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(100, 60)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
          root.withModifier(Modifier.size(100.dp, 60.dp)) { context ->
            cell = context.state { ScrollState.empty() }
            context.notebook(rows.mapIndexed { i, colour -> NotebookCellState(i, colour) }, scrollState = cell) { _, colour ->
              Box(Modifier.fillMaxWidth().height(40.dp).background(colour))
            }
          }
        }
      }
    }
    assertTrue(renderedUntil(10, 25) { !red(it) })
    // the scroll of a result: the view goes to the end of the two rows
    cell.update(DebugConsoleViewOnNoteInputClosure5x3x3x1)
    assertTrue(renderedUntil(10, 25, red))
    // the result's row, measured after that scroll
    SwingUtilities.invokeAndWait { rows.add(Color.Blue) }
    assertTrue(renderedUntil(10, 55, blue), "the new row stays below the view")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
