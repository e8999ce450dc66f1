/*
 * Renders a vertically scrolling column of patch entries, all built from the same two side editors
 * and diff. A scrollbar is layered over the scroll area, and its always-visible flag follows the
 * context's focus state.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ScrollBar
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.scrollBarOptions
import fleet.diff.common.SideBySideDiff

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.scope
import elnovia.ui.components.DragDirection
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.focusState
import elnovia.ui.core.scrollCore

// Vertically scrollable list of sample patch entries, with a scrollbar overlay that reacts to focus.
internal class GalleryDiffViewGalleryExtClosure1x2x1x2(
  private val verticalScrollState: StateCell<ScrollState>,
  private val left: DiffSideEditor,
  private val right: DiffSideEditor,
  private val diff: SideBySideDiff,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext): Unit {
    // The focus flag read here is passed below as the scrollbar's always setting.
    val focused = withModifier.read(withModifier.focusState())
    with(withModifier) { Box(Modifier.fillMaxSize()) {
      scrollCore(
        ScrollDirection.VERTICAL,
        propagate = Propagate.CONTINUE,
        scrollStateModel = verticalScrollState,
      ) {
        // 0..10 is inclusive, which gives eleven indices, and each index keys its own scope for
        // patchEntry even though every entry gets identical inputs.
        Column(Modifier.padding(top = 12.dp, bottom = 12.dp)) {
          (0..10).mapNotNull {
            // mapNotNull drops any index whose scope block yields null, so fewer than eleven views
            // may render.
            scope(it) {
              patchEntry(left, right, diff)
            }
          }.forEach {
            // Here it is the entry produced above rather than an index, and it keys the scope of
            // that entry's view.
            scope(it) {
              Column {
                // Places an empty text line above each entry view.
                UiText("")
                patchEntryView(it)
              }
            }
          }
        }
      }
      // matchParentSize sizes this Box to the outer Box without affecting that Box's measurement,
      // so the scrollbar overlays the scrolled content.
      Box(Modifier.matchParentSize()) {
        ScrollBar(verticalScrollState, scrollBarOptions(DragDirection.VERTICAL, ScrollBarVisibility(
          always =  focused,
        )))
      }
    } }
  }
}
