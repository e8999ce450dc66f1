package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.layout.ProposedSize
import elnovia.state
import elnovia.ui.withModifier
import androidx.compose.foundation.layout.Column

/**
 * Registers the layout examples in the order shown: a bare box, the box alignments, an overlay
 * that matches its parent, weighted rows and a non-filling weighted spacer.
 */
internal object LayoutLayoutExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Box", content = LayoutLayoutExamplesClosure1x1)
    // One 80dp bordered cell per alignment, side by side.
    gallery.example("Box alignment") {
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (cell in listOf<@Composable (elnovia.ElnoviaContext) -> Unit>(
          LayoutLayoutExamplesClosure1x2x1x1,
          LayoutLayoutExamplesClosure1x2x1x2,
          LayoutLayoutExamplesClosure1x2x1x3,
          LayoutLayoutExamplesClosure1x2x1x4,
          LayoutLayoutExamplesClosure1x2x1x5,
          LayoutLayoutExamplesClosure1x2x1x6,
        )) {
          withModifier(Modifier.size(80.dp), cell)
        }
      }
    }
    gallery.example("Match parent size", content = LayoutLayoutExamplesClosure1x3)
    gallery.example("Row weights", content = LayoutLayoutExamplesClosure1x4)
    // The size state lives here so the caption and the resizable row read the same cell.
    gallery.example("Weight without fill") example@{
      val totalSizeState = state { ProposedSize(400.dp, 40.dp) }
      Column {
        UiText("Total width: ${read(totalSizeState).width}")
        LayoutLayoutExamplesClosure1x5x1x1(totalSizeState)(this@example)
      }
    }
  }
}
