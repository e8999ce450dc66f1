package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.ActionContextCollector
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.model.Trigger

/**
 * [headerActionIconButton] for callers that name the tooltip `tooltip` and the anchor collector
 * `actionContextListener`. [noClash] only tells this form from the other one; pass nothing for it.
 */
@Composable
fun ElnoviaContext.headerActionIconButton(
  trigger: Trigger,
  icon: ThemeKey<String>? = null,
  vararg noClash: Unit,
  tooltip: String?,
  actionContextListener: ActionContextCollector?,
  modifier: Modifier = Modifier,
) {
  headerActionIconButton(trigger, icon, tooltipText = tooltip, anchorActionContextCollector = actionContextListener, modifier = modifier)
}
