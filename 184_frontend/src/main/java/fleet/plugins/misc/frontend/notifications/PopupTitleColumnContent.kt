/*
 * Stacks the popup title under a spacer as tall as closeButtonShift. This lowers the title by the
 * same amount that the body column is padded at its end. The title uses the header3 text style.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

internal class PopupTitleColumnContent(
    val closeButtonShift: Dp,
    val title: String,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        with(column) {
          Spacer(Modifier.height(closeButtonShift))
          UiText(text = title, textStyle = TextStyleKeys.header3)
        }
      }
}
