/*
 * Draws the dialog's title row: a header, a fixed gap, then a close button that fires the cancel
 * trigger.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionGhostButton

import elnovia.model.CommonTrigger

/**
 * A stateless singleton is enough because the row reads no state.
 */
internal object NewDotnetProjectDialogNewDotnetProjectDialogClosure1x1 : @Composable (RowScope) -> Unit {
    /**
     * with(row) makes the RowScope the receiver, so the children are placed inside the caller's
     * row.
     */
    @Composable override fun invoke(row: RowScope) = with(row) {
        UiText(
          "Add new dotnet project",
          variant = TextStyleKeys.header3,
        )
        // Fixed 20dp gap so the close button never touches the end of the title text.
        Spacer(Modifier.width(20.dp))
        // The button is tied to CommonTrigger.Cancel, so closing from here takes the same cancel
        // path as any other cancel.
        ActionGhostButton(
          action = CommonTrigger.Cancel,
          icon = IconKeys.close,
          modifier = Modifier.nonFocusable()
        )
    }
}
