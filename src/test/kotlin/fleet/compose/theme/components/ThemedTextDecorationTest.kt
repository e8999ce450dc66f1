package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration
import elnovia.model.Theme
import fleet.compose.theme.text.ElnoviaTextDecoration
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ThemedTextDecorationTest {
  private fun decorationOf(decoration: ElnoviaTextDecoration?): TextDecoration? {
    val builder = ThemedAnnotatedStringBuilder(Theme.Empty)
    builder.text("abc", null, Color.Red, decoration)
    val spans = builder.toAnnotatedString().spanStyles
    assertEquals(1, spans.size)
    return spans.single().item.textDecoration
  }

  @Test
  fun underAndThroughMapToComposeLines() {
    assertEquals(TextDecoration.Underline, decorationOf(ElnoviaTextDecoration(Color.Red)))
    assertEquals(TextDecoration.LineThrough, decorationOf(ElnoviaTextDecoration(Color.Red, position = ElnoviaTextDecoration.Position.THROUGH)))
  }

  @Test
  fun overLineAndNoDecorationDrawNoLine() {
    assertNull(decorationOf(ElnoviaTextDecoration(Color.Red, position = ElnoviaTextDecoration.Position.OVER)))
    assertNull(decorationOf(null))
  }
}
