/*
 * Composable slot content that centres a spinner in its enclosing Box and wraps it in Delayed.
 */
package fleet.frontend.lang.symbols

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.Spinner

internal object GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2x1x1x5 : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // Modifier.align is a BoxScope member, so the body must run with boxScope as receiver for the
    // alignment call to compile.
    with(boxScope) {
      Delayed {
        // Both the box's own alignment and its content alignment are centred, so the spinner sits
        // in the middle.
        Box(
          modifier = Modifier.align(Alignment.Center),
          contentAlignment = Alignment.Center,
        ) {
          Spinner()
        }
      }
    }
  }
}
