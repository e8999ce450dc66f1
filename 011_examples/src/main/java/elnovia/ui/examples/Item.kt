/*
 * Renders an item's x and y coordinates as a two-line white text label on a rounded cyan card,
 * drawn within an ElnoviaContext receiver.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

internal data class Item(val x: Int, val y: Int) {
    @Composable
    fun ElnoviaContext.render() {
        val colorProducer = ColorProducer { Color.White }
        // Order matters: clipping before background rounds the cyan fill, and padding last insets
        // the text inside it.
        val modifier = Modifier
            .clip(RoundedCornerShape(24.dp))
            .background(Color.Cyan)
            .padding(12.dp)
        // For Item(3, 5) the label reads "X: 3" above "Y: 5".
        BasicText("X: $x\nY: $y",
                  modifier,
                  color = colorProducer);
    }
}
