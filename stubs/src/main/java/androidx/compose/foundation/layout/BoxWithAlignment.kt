// Stand-in for the view-context Box of the IDE maker's Compose fork in the form whose content alignment is named `alignment`; it calls the view-context Box.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/** [Box] with its content placed by [alignment]; taken only by calls that name their arguments. */
@Composable
@JvmName("BoxWithAlignment")
fun ElnoviaContext.Box(
  vararg noClash: Unit,
  modifier: Modifier = Modifier,
  alignment: Alignment,
  propagateMinConstraints: Boolean = false,
  content: @Composable BoxScope.() -> Unit = {},
) {
  Box(modifier = modifier, contentAlignment = alignment, propagateMinConstraints = propagateMinConstraints, content = content)
}
