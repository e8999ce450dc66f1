package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import fleet.compose.theme.components.Colors

/**
 * [headerPopupButton] with its tooltip named [tooltip] and its content named [content]; the unused
 * vararg keeps this form apart from the positional one.
 */
@Composable
fun ElnoviaContext.headerPopupButton(
  popupBuilder: @Composable ElnoviaContext.() -> Unit,
  vararg noClash: Unit,
  tooltip: String,
  model: HeaderPopupButtonModel = inPlacePopupModel(),
  content: @Composable ElnoviaContext.(Colors) -> Unit,
) = headerPopupButton(popupBuilder, tooltipText = tooltip, model = model, contentBuilder = content)
