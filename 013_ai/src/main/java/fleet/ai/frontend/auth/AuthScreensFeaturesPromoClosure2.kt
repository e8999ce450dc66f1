package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

internal object AuthScreensFeaturesPromoClosure2 : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    // Same cast as the other promo rows: the RowScope must also be a ElnoviaContext or this throws.
    with(scope as ElnoviaContext) {
      Icon(iconKey = IconKeys.Ai.chat)
      // Keeps the 6 dp icon-to-text spacing used by all promo rows.
      Spacer(modifier = Modifier.width(6.dp))
      UiText(text = "Chat with AI on programming topics")
    }
  }
}
