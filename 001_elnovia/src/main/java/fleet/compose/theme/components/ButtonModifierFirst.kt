@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.Analytics
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/** [Button] taking its modifier and text first, for places without a context receiver. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun Button(
  modifier: Modifier,
  text: String?,
  iconKey: ThemeKey<String>? = null,
  style: ButtonStyle? = null,
  enabled: Boolean = true,
  metadata: Analytics.Metadata? = null,
  onClick: HandlerScope.() -> Unit,
) = ElnoviaContext.Root.Button(text, modifier, style ?: ReadScope.empty.buttonStyle(), enabled, iconKey = iconKey, metadata = metadata,
                               onClick = onClick)
