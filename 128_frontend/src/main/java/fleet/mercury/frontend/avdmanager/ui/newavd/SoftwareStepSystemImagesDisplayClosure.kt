/*
 * Draws the system-image step of the new-AVD flow: a search field, a scrolling list of the already
 * filtered images and a Previous/Next button row. The selection lives in systemImageDelegate. The
 * list's select and confirm handlers receive it, and the Next button reads it to decide whether it
 * is enabled. searchState feeds both the text field and the list's speed search. Each row shows
 * its image through SystemImageListItem, with the download flag and download handler bound to that
 * image.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.mercury.protocol.avdmanager.AvdSystemImage

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope

/**
 * filteredSystemImages is read by index from the list model, so the list's item count is its size
 * when the list is composed.
 */
internal class SoftwareStepSystemImagesDisplayClosure(
  private val searchState: StateCell<TextInputData>,
  private val filteredSystemImages: List<AvdSystemImage>,
  private val onConfirm: (HandlerScope) -> Unit,
  private val isDownloading: (AvdSystemImage) -> Boolean,
  private val onDownload: (AvdSystemImage) -> Unit,
  private val onPrevious: (HandlerScope) -> Unit,
  private val systemImageDelegate: MutableState<AvdSystemImage?>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    // The column's scope is a view context too; the search field, list and buttons are drawn in it.
    with(columnScope as ElnoviaContext) {
      // The model is built over searchState, the same cell later given to the speed-search
      // options, so typed text and speed search share one value.
      val searchInputModel = textInputModel(searchState)
      textInput(
        searchInputModel,
        Modifier.padding(vertical = 2.dp),
        "Search software...",
        icon = ThemeKeys.searchIcon,
      )
      // weight is only defined on ColumnScope, so the receiver is switched back to it; weight(1f)
      // lets the list fill the height left over by the search field and the button row.
      val listModifier = with(columnScope) {
        Modifier
          .fillMaxWidth()
          .weight(1f)
      }
      // A separate cell, created from SoftwareStepSystemImagesDisplayClosure1x1, is paired with
      // searchState in the custom speed search.
      val searchCell = state(SoftwareStepSystemImagesDisplayClosure1x1)
      val options = ListViewOptions(
        false,
        scrollBarVisibility = ScrollBarVisibility.SHOW_ON_SCROLL,
        speedSearchOptions = SpeedSearchOptions.Custom(searchCell, searchState),
        layoutStrategy = ListViewLayoutStrategy.EagerHeightKeyApproximation(true),
      )
      // Each image is its own key; only downloaded images can be selected, and speed search matches
      // the release name.
      val imagesModel = listModel(
        filteredSystemImages.size,
        options = options,
        onSelect = SoftwareStepSystemImagesDisplayClosure1x3(systemImageDelegate),
        onConfirm = SoftwareStepSystemImagesDisplayClosure1x4(onConfirm, systemImageDelegate),
      ) { index ->
        val item = filteredSystemImages[index]
        ListItem(
          item,
          item,
          selectable = SoftwareStepSystemImagesDisplayClosure1x2(this, item),
          textToMatch = SoftwareStepSystemImagesDisplayClosure1x5(this, item),
        ) { opts ->
          val colors = itemCellColors(opts)
          // isDownloading is asked anew for each row as it is composed, and the download callback
          // is wrapped with this row's image.
          SystemImageListItem(
            item,
            isDownloading(item),
            SoftwareStepSystemImagesDisplayClosure1x6x1(onDownload, item),
            Modifier.surface(
              colors.fill,
              Thickness.regular,
              colors.border,
              RoundedCornerShape(8.dp),
            )
          )
        }
      }
      listView(imagesModel, listModifier)
      Row(
        Modifier.fillMaxWidth(),
        Arrangement.SpaceBetween,
      ) {
        Button(text = "Previous", enabled = true, onClick = onPrevious)
        // Reading the MutableState here ties the button to the selection: Next stays disabled
        // while no image is chosen, and Previous is always enabled.
        val nextEnabled = systemImageDelegate.value != null
        PrimaryButton(text = "Next", enabled = nextEnabled, onClick = onConfirm)
      }
    }
  }
}
