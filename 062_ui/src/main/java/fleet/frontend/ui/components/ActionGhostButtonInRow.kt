@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.frontend.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.ButtonStyle
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.model.Trigger

/**
 * [ActionGhostButton] in a row (the close button of a dialog header): it runs [action] and shows [icon]. The row's
 * view context draws it, or the root one. Arguments go by name ([noClash] is never passed).
 */
@Composable
fun RowScope.ActionGhostButton(vararg noClash: Unit, action: Trigger, icon: ThemeKey<String>?, modifier: Modifier = Modifier) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).ActionGhostButton(action, overrideIconKey = icon, modifier = modifier)

/**
 * [ActionGhostButton] in a row with the icon and the tooltip text given in order; the row's view context draws it, or
 * the root one.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.ActionGhostButton(
  trigger: Trigger,
  overrideIconKey: ThemeKey<String>?,
  overrideTooltipText: String?,
  modifier: Modifier = Modifier,
) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).ActionGhostButton(trigger, overrideIconKey = overrideIconKey,
                                                                        overrideTooltipText = overrideTooltipText,
                                                                        modifier = modifier)

/** [ActionGhostButton] in a row in the given [style]; the row's view context draws it, or the root one. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.ActionGhostButton(
  trigger: Trigger,
  style: ButtonStyle,
  overrideIconKey: ThemeKey<String>?,
  overrideTooltipText: String?,
  modifier: Modifier = Modifier,
) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).ActionGhostButton(trigger, style, overrideIconKey,
                                                                        overrideTooltipText, modifier = modifier)

/**
 * [ActionGhostButton] in a row for callers that name the icon `iconKey` and the tooltip text `hint`; the vararg is
 * unused.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.ActionGhostButton(
  trigger: Trigger,
  vararg noClash: Unit,
  iconKey: ThemeKey<String>?,
  hint: String? = null,
  modifier: Modifier = Modifier,
) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).ActionGhostButton(trigger, overrideIconKey = iconKey,
                                                                        overrideTooltipText = hint, modifier = modifier)
