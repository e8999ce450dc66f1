package fleet.compose.theme.components.gallery

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.components.verticalSeparator
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext

/** One sample of a gallery: a name and the view that shows it, optionally in a fixed height. */
class GalleryExample(val name: String, val height: Dp?, val content: @Composable ElnoviaContext.() -> Unit)

/** A named set of component samples, with the source they come from when known. */
class Gallery(val name: String, val sourceCode: () -> String? = { null }) {
  private val _examples = ArrayList<GalleryExample>()
  val examples: List<GalleryExample> get() = _examples

  /** Adds a sample; body and content are two names for the view. */
  fun example(
    name: String? = null,
    height: Dp? = null,
    title: String? = null,
    body: (@Composable ElnoviaContext.() -> Unit)? = null,
    content: (@Composable ElnoviaContext.() -> Unit)? = null,
  ) {
    val view = content ?: body ?: {}
    _examples.add(GalleryExample(name ?: title ?: "", height, view))
  }

  override fun toString(): String = "Gallery($name, ${examples.size} examples)"
}

/** Makes a gallery and fills it with its samples. */
fun gallery(
  name: String? = null,
  sourceCode: () -> String? = { null },
  content: (Gallery.() -> Unit)? = null,
  title: String? = null,
  description: (() -> String?)? = null,
  body: (Gallery.() -> Unit)? = null,
): Gallery {
  val gallery = Gallery(name ?: title ?: "", description ?: sourceCode)
  (content ?: body)?.invoke(gallery)
  return gallery
}

/** The galleries listed by name; the chosen one shows its samples one under another. */
@Composable
fun ElnoviaContext.GalleryView(galleries: List<Gallery>, modifier: Modifier = Modifier) {
  val theme = getTheme()
  var selected by remember { mutableStateOf(galleries.firstOrNull()?.name) }
  Row(modifier) {
    Column(Modifier.width(200.dp).fillMaxHeight().verticalScroll(rememberScrollState())) {
      for (gallery in galleries) {
        val fill = if (gallery.name == selected) theme[ThemeKeys.listItemBackgroundSelected] else Color.Transparent
        Box(Modifier.fillMaxWidth().background(fill).clickable { selected = gallery.name }.padding(8.dp, 4.dp)) {
          UiText(gallery.name)
        }
      }
    }
    verticalSeparator(Modifier.fillMaxHeight())
    val current = galleries.firstOrNull { it.name == selected }
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(vertical = 8.dp)) {
      for (example in current?.examples.orEmpty()) {
        UiText(example.name, style = TextStyleKeys.defaultSemiBold, modifier = Modifier.padding(8.dp, 4.dp))
        val height = example.height
        Box(if (height != null) Modifier.fillMaxWidth().height(height).padding(8.dp) else Modifier.fillMaxWidth().padding(8.dp)) {
          example.content(this@GalleryView)
        }
        horizontalSeparator(Modifier.fillMaxWidth())
      }
    }
  }
}
