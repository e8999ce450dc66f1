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

internal object AuthScreensFeaturesPromoClosure : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    // The cast assumes the RowScope passed in is also a ElnoviaContext; any other RowScope throws
    // ClassCastException here.
    with(scope as ElnoviaContext) {
      Icon(iconKey = IconKeys.Ai.code)
      // 6 dp gap between icon and label, shared by every promo row so they align.
      Spacer(modifier = Modifier.width(6.dp))
      UiText(text = "Generate code and documentation")
    }
  }
}
