package fleet.compose.theme

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.text.ElnoviaTextDecoration
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class SkijaDecorationTest {
  @Test
  fun borderHasNoSkiaDecoration() {
    assertNull(ElnoviaTextDecoration(Color.Red, ElnoviaTextDecoration.Style.BORDER).toSkija())
  }

  @Test
  fun thicknessBecomesMultiplierAndDefaultsToOne() {
    val thick = ElnoviaTextDecoration(Color.Red, ElnoviaTextDecoration.Style.SOLID, thickness = 2f).toSkija()!!
    assertTrue(thick.hasUnderline())
    assertEquals(2f, thick.thicknessMultiplier)
    val plain = ElnoviaTextDecoration(Color.Red, position = ElnoviaTextDecoration.Position.THROUGH).toSkija()!!
    assertTrue(plain.hasLineThrough())
    assertEquals(1f, plain.thicknessMultiplier)
  }
}
