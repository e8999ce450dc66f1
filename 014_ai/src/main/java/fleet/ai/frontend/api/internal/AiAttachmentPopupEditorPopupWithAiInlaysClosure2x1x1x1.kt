/*
 * Draws the body of the attachment popup as a scrollable list with one row per attachment. The
 * frame has a rounded 4dp shape with a large shadow and the theme's popup background and border.
 * Selecting a row goes to a handler built from onConfirm and onCloseRequested. Each row is drawn
 * by an item builder that gets the attachments and the typed prefix.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.AiAttachment
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.ui.largeShadow
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.events.HandlerScope

internal class AiAttachmentPopupEditorPopupWithAiInlaysClosure2x1x1x1(private val inlays: List<AiAttachment>, private val onConfirm: (HandlerScope, AiAttachment) -> Unit, private val onCloseRequested: Function0<Boolean>, private val prefixText: String,) : @Composable (BoxScope) -> Unit {

  @Composable override fun invoke(resizable: BoxScope) {
    val shape = RoundedCornerShape(4.dp)
    // The shadow and the surface take the same shape, so both follow the rounded corners.
    val modifier = Modifier.largeShadow(shape).surface(resizable.theme[ThemeKeys.popupBackground], Thickness.regular, resizable.theme[ThemeKeys.border], shape)
    // The scopes that the view-context layouts give their content are view contexts too; any other scope uses the root
    // context.
    with((resizable as? ElnoviaContext) ?: ElnoviaContext.Root) {
      // The list has exactly inlays.size rows, shows a scrollbar and pads its content by 1dp above
      // and below.
      listView(listModel(inlays.size, opts = ListViewOptions(displayScrollbar = true, scrollable = true, contentPadding = PaddingValues(vertical = 1.dp)), onSelectIndex = AiAttachmentPopupEditorPopupWithAiInlaysClosure2x1x1x1x1(onConfirm, onCloseRequested), itemContent = AiAttachmentPopupEditorPopupWithAiInlaysClosure2x1x1x1x2(inlays, prefixText)), modifier)
    }
  }
}
