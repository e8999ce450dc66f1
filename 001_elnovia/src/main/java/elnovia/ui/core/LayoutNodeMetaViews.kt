package elnovia.ui.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

/** A titled section of a layout node's meta view: its name above its content. */
@Composable
fun ElnoviaContext.metaSectionView(name: String, content: @Composable ElnoviaContext.() -> Unit) {
  val context = this
  Column {
    context.UiText(name)
    context.content()
  }
}

/** A section nested in another one, indented under its name. */
@Composable
fun ElnoviaContext.metaSubSectionView(name: String, content: @Composable ElnoviaContext.() -> Unit) {
  val context = this
  Column(Modifier.padding(start = 8.dp)) {
    context.UiText(name)
    context.content()
  }
}

/** The size of a rectangle of a layout node, e.g. "size 120 × 40". */
@Composable
fun ElnoviaContext.metaRectView(rect: IntRect) {
  val context = this
  Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
    context.UiText("size")
    context.UiText(metaSizeString(rect.size))
  }
}

fun metaSizeString(size: IntSize): String = "${size.width} × ${size.height}"
