package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText

/**
 * The anchor of a positioned popup: red padded text, large enough for the popup's place and
 * direction around it to be seen.
 */
internal object PopupPopupExamplesPositionedPopupClosure1x1x2 : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(scope: BoxScope) {
    UiText(
      text = "Popup Anchor",
      color = Color.White,
      modifier = Modifier
        .background(Color.Red)
        .padding(horizontal = 15.dp, vertical = 30.dp)
    )
  }
}
