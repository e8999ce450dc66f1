/*
 * Builds the popup's title row: a start-aligned column holding the title, then a weighted spacer,
 * then a close button with the close icon. The title column takes its alignment from the outer
 * column scope, and the button takes its alignment from the enclosing box scope rather than the
 * row. That is why both scopes are kept as fields. Clicks go to a handler wrapping onClose, and
 * the button carries analytics metadata marking it as a Button with a Cancel trigger.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.Analytics
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle
import fleet.frontend.icons.IconKeys
import elnovia.model.CommonTrigger

internal class PopupTitleRowContent(
    val column: ColumnScope,
    val closeButtonShift: Dp,
    val title: String,
    val box: BoxScope,
    val onClose: () -> Unit,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        with(row) {
          // Modifier.align here comes from the outer column's scope, not the row's, because the
          // call runs inside column.run.
          Column(
              column.run { Modifier.align(Alignment.Start) },
              content = PopupTitleColumnContent(closeButtonShift, title)
            )
          // Weight 1 makes the spacer take all free width in the row, pushing the close button to
          // the row's end.
          Spacer(Modifier.weight(1f))
          // The close button sits in the popup's top-end corner
          Button(
              box.run { Modifier.align(Alignment.TopEnd) },
              null,
              iconKey = IconKeys.close,
              style = ghostButtonStyle(),
              onClick = NPSNotificationViewPopupViewClosure1x1x1x2(onClose),
              metadata = Analytics.Metadata(
                  Analytics.ComponentType.Button,
                  CommonTrigger.Cancel
                )
            )
        }
    }
}
