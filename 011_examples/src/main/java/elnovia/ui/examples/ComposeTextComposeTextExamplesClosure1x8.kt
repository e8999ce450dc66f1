/*
 * Shows three "Hello World" lines in a column: one in serif, one in sans-serif and one in a font
 * family built from a bundled font file. A flow reads the file's bytes through the resource reader
 * taken from composition and emits one FontFamily. The flow is collected as state that starts at
 * FontFamily.Default, so the third line recomposes once the font is ready.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.elnoviaCollectAsState
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.platform.Font

import fleet.compose.theme.LocalResourceReader

import kotlinx.coroutines.flow.flow

import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure1x8 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    with(example) {
      val resourceReader = LocalResourceReader.current
      // Starts with the default family and switches to Lobster once the font file is loaded.
      val lobster by flow {
        // Because of the !!, a null read for this path throws inside the flow instead of emitting
        // a family.
        resourceReader.read("gallery/LobsterTwo-Regular.ttf")!!.let {
          emit(FontFamily(Font("LobsterTwo-Regular", it)))
        }
      }.elnoviaCollectAsState(this, FontFamily.Default)
      Column {
        BasicText(
          text = "Hello World",
          style = TextStyle(fontFamily = FontFamily.Serif)
        )
        BasicText(
          text = "Hello World",
          style = TextStyle(fontFamily = FontFamily.SansSerif)
        )
        BasicText(
          text = "Hello World",
          style = TextStyle(fontFamily = lobster)
        )
      }
    }
  }
}
