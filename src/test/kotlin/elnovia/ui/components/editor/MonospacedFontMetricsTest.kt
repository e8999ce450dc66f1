package elnovia.ui.components.editor

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextSpec
import org.jetbrains.skia.Font
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.FontStyle
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class MonospacedFontMetricsTest {
  // The terminal view divides its width by this char width to get the columns it sends to its shell.
  @Test
  fun aFamilyThePlatformLacksIsMeasuredInTheMonospacedFamily() {
    val monospace = FontMgr.default.matchFamilyStyle("monospace", FontStyle.NORMAL)!!
    val metrics = paragraphMonospacedFontMetrics(TextSpec(FontSpec("No Such Family Mono", 20.sp)))
    assertTrue(metrics.charWidth > 0.dp)
    assertEquals(Font(monospace, 20f).apply { isLinearMetrics = true }.measureTextWidth(" ").dp, metrics.charWidth)
    assertTrue((919.dp / metrics.charWidth).toInt() < 1000)
  }
}
