/*
 * Lays out a popup as a column with a title row on top, built by PopupTitleRowContent, and the
 * body below it. Both parts use closeButtonShift: the title row uses it for the title's top gap,
 * and the body uses it as end padding so the body stays clear of the close button in the top-end
 * corner.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal class NPSNotificationViewPopupViewClosure1x1(
    val closeButtonShift: Dp,
    val title: String,
    val onClose: () -> Unit,
    val body: ColumnScope.() -> Unit,
    val box: BoxScope,
) : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope) {
        with(column) {
          Row(
              content = PopupTitleRowContent(
                column = column,
                closeButtonShift = closeButtonShift,
                title = title,
                box = box,
                onClose = onClose
              )
            )
          // Placed after the title row so the body sits below it.
          Column(
              Modifier.padding(end = closeButtonShift),
              content = PopupBodyColumnContent(body)
            )
        }
    }
}
