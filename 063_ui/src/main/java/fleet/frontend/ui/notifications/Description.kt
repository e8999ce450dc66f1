package fleet.frontend.ui.notifications

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext

@Composable
internal fun ElnoviaContext.Description(
  shortDescription: String,
  modifier: Modifier = Modifier,
) {
  val overflow = ElnoviaParagraphStyle(maxLines = 3, ellipsis = "…")
  UiText(shortDescription,
         style = TextStyleKeys.defaultMultiline,
         paragraphStyle = overflow,
         modifier = modifier.padding(start = 4.dp,
                                     end = 4.dp,
                                     top = 3.dp,
                                     bottom = 2.dp))
}
