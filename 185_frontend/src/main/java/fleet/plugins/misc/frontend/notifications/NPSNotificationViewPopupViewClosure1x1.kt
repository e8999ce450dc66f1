/*
 * Lays out a popup's content inside a column: a header row with the title on the left and a close
 * button on the right, followed by the caller's body. The column and box scopes passed in supply
 * the alignment modifiers, and clicking the close button only runs onClose.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.Analytics
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys

import elnovia.model.CommonTrigger

internal class NPSNotificationViewPopupViewClosure1x1(private val closeButtonShift: Dp,
                                                     private val title: String,
                                                     private val onClose: () -> Unit,
                                                     private val body: @Composable ColumnScope.() -> Unit,
                                                     private val thisBox: BoxScope,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    val columnReceiver = column
    with(columnReceiver) {
      Row {
        // Alignment comes from the outer column's scope, so the title column sits at the start of
        // the popup column.
        Column(modifier = with(columnReceiver) { Modifier.align(Alignment.Start) }) {
          // Lowers the title by closeButtonShift; for example, 8.dp puts the header 8.dp below the
          // top of the row.
          Spacer(Modifier.height(closeButtonShift))
          UiText(text = title, textStyle = TextStyleKeys.header3)
        }
        // Takes all the remaining row width, which pushes the close button to the far end of the
        // row.
        Spacer(modifier = Modifier.weight(1f))
        // The alignment comes from thisBox, the enclosing box's scope, so it targets that box's
        // top-end corner rather than a position in the row.
        Button(
          modifier = with(thisBox) { Modifier.align(Alignment.TopEnd) },
          leadingIcon = IconKeys.close,
          style = ghostButtonStyle(),
          analyticsMetadata = Analytics.Metadata(Analytics.ComponentType.Button, CommonTrigger.Cancel)
        ) {
          onClose()
        }
      }
      // The body is inset on the end by closeButtonShift, and a 16.dp spacer separates it from the
      // header row.
      Column(modifier = Modifier.padding(end = closeButtonShift)) {
        Spacer(Modifier.height(16.dp))
        body()
      }
    }
  }
}
