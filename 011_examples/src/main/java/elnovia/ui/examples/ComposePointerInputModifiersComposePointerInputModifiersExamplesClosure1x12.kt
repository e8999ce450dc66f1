/*
 * Lays out a row of coloured boxes whose modifier chains each start with logPointerInput and a
 * label. The boxes show nested targets (Red inside Blue), a target passing
 * requireExclusiveInboundPointerEvents = true, and a half-transparent Red box shifted over its
 * neighbours. Later siblings in the Row are drawn over earlier ones where they overlap.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.graphics.applyAlpha
import elnovia.ElnoviaContext

object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x12 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      Column {
        Row(Modifier.fillMaxSize()) {
          // logPointerInput comes before background and size in the chain, so its area is the full
          // 50dp square.
          Box(
            Modifier
              .logPointerInput("Green")
              .background(Color.Green)
              .size(50.dp)
          )
          // With propagateMinConstraints, the inner Red box gets Blue's minimum constraints and
          // fills the area inside Blue's 30dp padding, so Red sits as a 30dp Blue frame around it.
          Box(
            Modifier
              .logPointerInput("Blue")
              .background(Color.Blue)
              .padding(30.dp),
            propagateMinConstraints = true
          ) {
            Box(
              Modifier
                .logPointerInput("Red")
                .background(Color.Red)
                .padding(30.dp),
              propagateMinConstraints = true,
              content = ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x12x1x1x1x1
            )
          }
          // Only this call passes requireExclusiveInboundPointerEvents = true; the others use
          // logPointerInput's default.
          Box(
            Modifier
              .logPointerInput("Magenta", requireExclusiveInboundPointerEvents = true)
              .background(Color.Magenta)
              .padding(30.dp)
          ) {
            UiText("inbound drag enabled")
          }
          Box(
            Modifier
              .logPointerInput("Cyan")
              .background(Color.Cyan.applyAlpha(0.5f))
              .size(50.dp)
          )
          // Cyan is 50dp wide, so shifting 75dp left puts this box's left edge 25dp into Magenta,
          // overlapping Cyan and part of Magenta. Offset comes before logPointerInput, so the
          // input area moves with the drawn box.
          Box(
            Modifier
              .offset((-75).dp, 25.dp)
              .logPointerInput("Red")
              .background(Color.Red.applyAlpha(0.5f))
              .padding(30.dp)
          ) {
            UiText("sharing with siblings enabled")
          }
        }
      }
    }
  }
}
