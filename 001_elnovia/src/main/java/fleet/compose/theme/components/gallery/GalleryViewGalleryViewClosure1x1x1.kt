package fleet.compose.theme.components.gallery

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

/**
 * The examples of [gallery] one under another: each under its name, in its own height when it has
 * one, followed by a separator.
 */
class GalleryViewGalleryViewClosure1x1x1(private val gallery: Gallery) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(column: ColumnScope) {
    val context = (column as? ElnoviaContext) ?: ElnoviaContext.Root
    for (example in gallery.examples) {
      UiText(example.name, style = TextStyleKeys.defaultSemiBold, modifier = Modifier.padding(8.dp, 4.dp))
      val height = example.height
      Box(if (height != null) Modifier.fillMaxWidth().height(height).padding(8.dp) else Modifier.fillMaxWidth().padding(8.dp)) {
        example.content(context)
      }
      context.horizontalSeparator(Modifier.fillMaxWidth())
    }
  }
}
