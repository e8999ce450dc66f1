/*
 * Registers two gallery examples, "Space" and "Snow". Each draws a shader from its own SkSL source
 * inside a Column whose modifier caps the size at 400 by 400 dp. Only Snow adds a black
 * background.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object ShadersShaderExampleClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery): Unit = with(gallery) {
    example("Space") {
      Column {
        // The cast assumes the Column scope is also a ElnoviaContext; any other scope throws at
        // runtime.
        with(this as ElnoviaContext) {
          // sizeIn only sets upper bounds, so tighter incoming constraints still shrink the shader
          // area.
          withModifier(Modifier
            .sizeIn(
              maxWidth = 400.dp,
              maxHeight = 400.dp,
            )) {
            drawWithShader(spaceSkSl)
          }
        }
      }
    }
    example("Snow") {
      Column {
        with(this as ElnoviaContext) {
          withModifier(Modifier
            .sizeIn(
              maxWidth = 400.dp,
              maxHeight = 400.dp,
            ).background(Color.Black)) {
            drawWithShader(snowSkSl)
          }
        }
      }
    }
  }
}
