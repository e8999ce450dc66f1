/*
 * Builds the popup's list panel: a rounded, shadowed, themed surface around a list view whose
 * model has one entry per attachment. The model wires the helpers together.
 * AttachmentPopupListItemFactory creates each item from inlays by index, and
 * AttachmentPopupListHandler runs when an item is confirmed. Each item renders through the
 * list-item, cell and row content classes. The model's size and the factory's lookup both come
 * from the same inlays list, so every index the model asks for is within that list.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.AiAttachment
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.ui.largeShadow
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.events.HandlerScope

internal class AttachmentPopupListView(
  private val inlays: List<AiAttachment>,
  private val onConfirm: HandlerScope.(AiAttachment) -> Unit,
  private val onCloseRequested: () -> Boolean,
  private val prefixText: String,
) : @Composable (BoxScope) -> Unit {
  @Suppress("NOTHING_TO_INLINE")
  private inline fun ElnoviaContext.AttachmentPopupListViewContent(modifier: Modifier) {
    // The list is accessible and allows hovering, but changing the selection does not scroll to
    // it. One dp of vertical content padding sits above the first row and below the last.
    val model = listModel(size = inlays.size,
                          options = ListViewOptions(
                            isAccessible = true,
                            allowHovering = true,
                            scrollToSelection = false,
                            contentPadding = PaddingValues(vertical = 1.dp),
                          ),
                          handler = AttachmentPopupListHandler(
                            onConfirm = onConfirm,
                            onCloseRequested = onCloseRequested,
                          ),
                          itemFactory = AttachmentPopupListItemFactory(inlays, prefixText))
    listView(model = model, modifier = modifier)
  }

  @Composable override fun invoke(resizable: BoxScope) {
    val shape = RoundedCornerShape(4.dp)
    // The same 4 dp rounded shape goes to both the shadow and the surface, so both follow the same
    // rounded corners. Colors come from the theme's popup background and border keys.
    val modifier = Modifier.largeShadow(shape).surface(background = resizable.theme[ThemeKeys.popupBackground],
                                                       border = resizable.theme[ThemeKeys.border],
                                                       shape = shape,
                                                       thickness = Thickness.regular)
    // The content is an extension on ElnoviaContext; a BoxScope that is no view context uses the
    // root context.
    with((resizable as? ElnoviaContext) ?: ElnoviaContext.Root) {
      AttachmentPopupListViewContent(modifier)
    }
  }
}
