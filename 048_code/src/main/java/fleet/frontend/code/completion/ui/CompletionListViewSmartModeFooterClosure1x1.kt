package fleet.frontend.code.completion.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import fleet.common.smartMode.SmartModeState
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

/**
 * The footer of the completion list: a separator line, then the smart mode hint in the rest of the
 * footer's height.
 */
internal class CompletionListViewSmartModeFooterClosure1x1(private val smartMode: SmartModeState) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    // The column scope of a view-context layout is a view context too.
    val context = columnScope as ElnoviaContext
    val color: Color = (columnScope as ReadScope).theme[ThemeKeys.popupBorder]
    context.Box(
      Modifier
        .fillMaxWidth()
        .height(Thickness.regular)
        .background(color)
    )
    context.Row(
      modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
      verticalAlignment = Alignment.CenterVertically,
      content = CompletionListViewSmartModeHintClosure1x1(smartMode),
    )
  }
}
