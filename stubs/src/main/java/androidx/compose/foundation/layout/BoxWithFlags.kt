// Stand-in for the view-context Box of the IDE maker's Compose fork in the forms that name `clipToBounds` or `isVisible`; it calls the view-context Box.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import elnovia.ElnoviaContext

/**
 * [Box] that, with [clipToBounds], clips what its content draws to the box's own bounds, and that is left out, content
 * and all, when [isVisible] is false. Arguments after [modifier] go by name ([noClash] is never passed).
 */
@Composable
@JvmName("BoxWithFlags")
@kotlin.internal.LowPriorityInOverloadResolution
fun ElnoviaContext.Box(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  clipToBounds: Boolean? = null,
  isVisible: Boolean? = null,
  contentAlignment: Alignment = Alignment.TopStart,
  content: @Composable BoxScope.() -> Unit = {},
) {
  if (isVisible == false) return
  Box(modifier = if (clipToBounds == true) modifier.clipToBounds() else modifier, contentAlignment = contentAlignment, content = content)
}
