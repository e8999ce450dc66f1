/*
 * Registers five named examples with a Gallery when the object is invoked as a function. Four
 * examples take ready-made content objects. The fifth builds its content inline: a 500 by 500 dp
 * area, scrolled vertically, holding a column of 10,000 rows, each showing its index as focusable,
 * clickable text.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.input.inputHandler
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.modifiers.clickable

import elnovia.remember
import elnovia.ui.withModifier
import elnovia.ui.components.Row
import elnovia.ui.components.heightKeyBasedLazyColumn
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

/**
 * Implementing (Gallery) -> Unit lets this object be passed and called like any plain function
 * that takes a Gallery.
 */
object ListViewListViewGalleryClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example(name = "List", content = ListViewListViewGalleryClosure1x1)
    gallery.example(name = "List with Multiple Selection", content = ListViewListViewGalleryClosure1x2)
    gallery.example(name = "List with SpeedSearch", content = ListViewListViewGalleryClosure1x3)
    gallery.example(name = "List with Custom SpeedSearch", content = ListViewListViewGalleryClosure1x4)
    gallery.example(name = "Height Key Based Lazy Column Algorithm") {
      withModifier(modifier = Modifier.size(500.dp, 500.dp)) {
        scroll(scrollDirection = ScrollDirection.VERTICAL) {
          // Indices run from 0 to 9,999, and each one also becomes its row's key.
          heightKeyBasedLazyColumn(itemCount = 10_000) { index ->
            Row(rowKey = index) {
              // One focus requester per row, kept across recompositions
              val focusRequester = remember(Unit) { FocusRequester() }
              // Placing focusRequester before focusTarget lets the requester bind to this text's
              // own focus target. The click handler receives the same requester instance.
              focusRequester.let {
                UiText(
                  index.toString(),
                  modifier = Modifier
                    .focusRequester(it)
                    .focusTarget()
                    .inputHandler(ListViewListViewGalleryClosure1x5x1x1x1x1x1(index))
                    .clickable(ListViewListViewGalleryClosure1x5x1x1x1x1x2(index, it))
                )
              }
            }
          }
        }
      }
    }
  }
}
