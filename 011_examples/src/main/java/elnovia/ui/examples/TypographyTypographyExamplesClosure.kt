/*
 * Registers two typography examples with a gallery, both drawing white text on one dark background
 * color: the first hands its content to TypographyTypographyExamplesClosure1x1, the second stacks
 * three code text styles in a column.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.graphics.css
import fleet.compose.theme.keys.TextStyleKeys

/**
 * Being a function of Gallery, the object is run by invoking it with the gallery to fill.
 */
internal object TypographyTypographyExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    // Both examples share these two colors, so they render on the same palette.
    val backgroundColor = Color.css("18191B")
    val foregroundColor = Color.White
    gallery.example("Typography", content = TypographyTypographyExamplesClosure1x1(foregroundColor, backgroundColor))
    gallery.example("Typography Code") {
      Column {
        UiText(text = "Code", color = foregroundColor, backgroundColor = backgroundColor, style = TextStyleKeys.code)
        // The spacers are not equal in height: 42 dp here, then 38 dp below.
        Spacer(Modifier.height(42.dp))
        UiText(text = "Code Italic", color = foregroundColor, backgroundColor = backgroundColor, style = TextStyleKeys.codeItalic)
        Spacer(Modifier.height(38.dp))
        UiText(text = "Code Bold", color = foregroundColor, backgroundColor = backgroundColor, style = TextStyleKeys.codeBold)
      }
    }
  }
}
