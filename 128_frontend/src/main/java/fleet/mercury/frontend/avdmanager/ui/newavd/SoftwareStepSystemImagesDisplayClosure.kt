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
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope

/**
 * Renders the system image step as a column: search field, a list that fills the remaining height,
 * then Previous and Next buttons.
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
    with(columnScope) {
      val searchInputModel = textInputModel(searchState)
      textInput(
        searchInputModel,
        ThemeKeys.searchIcon,
        Modifier.padding(vertical = 2.dp),
        "Search software...",
      )
      // weight(1f) lets the list take the space left over after the search field and the button
      // row, so the buttons stay at the bottom.
      val listModifier = Modifier
        .fillMaxWidth()
        .weight(1f)
      val searchCell = state(SoftwareStepSystemImagesDisplayClosure1x1)
      // The same searchState backs both the text input above and the list's speed search, so
      // typing in the field drives the list's search too.
      val options = ListViewOptions(
        false,
        scrollBarVisibility = ScrollBarVisibility.SHOW_ON_SCROLL,
        speedSearchOptions = SpeedSearchOptions.Custom(searchCell, searchState),
        layoutStrategy = ListViewLayoutStrategy.EagerHeightKeyApproximation(true),
      )
      val imagesModel = listModel(
        filteredSystemImages,
        key = SoftwareStepSystemImagesDisplayClosure1x2,
        options = options,
        onSelectHandler = SoftwareStepSystemImagesDisplayClosure1x3(systemImageDelegate),
        onConfirmHandler = SoftwareStepSystemImagesDisplayClosure1x4(onConfirm, systemImageDelegate),
        state = SoftwareStepSystemImagesDisplayClosure1x5,
      ) { item, opts ->
        // each row is drawn as a rounded surface in the cell's colors
        val colors = itemCellColors(opts)
        // Download state is read per row on each render, so a row changes when isDownloading for
        // its image changes.
        (columnScope as ElnoviaContext).SystemImageListItem(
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
      (columnScope as ElnoviaContext).listView(imagesModel, listModifier)
      Row(
        Modifier.fillMaxWidth(),
        Arrangement.SpaceBetween,
      ) {
        Button(text = "Previous", enabled = true, onClick = onPrevious)
        // Next stays disabled until a row has been selected, so onConfirm is only reachable from
        // this button with a non-null image in the delegate.
        val nextEnabled = systemImageDelegate.value != null
        PrimaryButton(text = "Next", enabled = nextEnabled, onClick = onConfirm)
      }
    }
  }
}
