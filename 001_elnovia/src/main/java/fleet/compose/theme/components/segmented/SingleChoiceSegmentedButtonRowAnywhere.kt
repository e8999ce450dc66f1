@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme.components.segmented

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import elnovia.ElnoviaContext

/** [SingleChoiceSegmentedButtonRow] for places without a context receiver: the row reads the theme of the root context. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun SingleChoiceSegmentedButtonRow(
  modifier: Modifier = Modifier,
  rowContainerColor: Color = with(SegmentedButtonDefaults) { ElnoviaContext.Root.rowContainerColor },
  rowBorderStroke: BorderStroke = with(SegmentedButtonDefaults) { ElnoviaContext.Root.rowBorderStroke },
  rowShape: Shape = SegmentedButtonDefaults.rowShape,
  rowContentPadding: PaddingValues = SegmentedButtonDefaults.rowContentPadding,
  selectedContainerColor: Color = with(SegmentedButtonDefaults) { ElnoviaContext.Root.buttonSelectedContainerColor },
  buttonShape: Shape = SegmentedButtonDefaults.buttonShape,
  content: @Composable SingleChoiceSegmentedButtonRowScope.() -> Unit,
) = ElnoviaContext.Root.SingleChoiceSegmentedButtonRow(
  modifier, rowContainerColor, rowBorderStroke, rowShape, rowContentPadding, selectedContainerColor, buttonShape, content
)
