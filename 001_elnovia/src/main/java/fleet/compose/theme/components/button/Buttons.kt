/*
 * Holds the shared button dimensions in dp: default, small and large minimum sizes, two content
 * paddings and two corner shapes. The two-argument paddings are horizontal then vertical.
 */
package fleet.compose.theme.components.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

object Buttons {
  val contentPadding = PaddingValues(8.dp, 4.dp)
  val smallContentPadding = PaddingValues(4.dp, 2.dp)
  val minSize = DpSize(60.dp, 24.dp)
  val smallMinSize = DpSize(48.dp, 20.dp)
  val largeMinSize = DpSize(60.dp, 28.dp)
  val shape = RoundedCornerShape(4.dp)
  val smallShape = RoundedCornerShape(3.dp)
}
