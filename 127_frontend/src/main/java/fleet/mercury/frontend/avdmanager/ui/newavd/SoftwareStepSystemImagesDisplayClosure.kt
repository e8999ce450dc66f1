/*
 * Lays out the software step as a callable applied to a column scope: a search field, the image
 * list, and a Previous/Next row. The one searchState cell feeds both the text field and the list's
 * custom speed search. Selection and activation handlers get the same entity and
 * systemImageDelegate. The Next button reads that delegate to decide whether it is enabled.
 * Download status and download requests go through the isDownloading and onDownload callbacks, one
 * list item at a time.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.log
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.frontend.avdmanager.ui.analytics.AvdReports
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

// Column content of the software step: search field, system image list and navigation buttons.
class SoftwareStepSystemImagesDisplayClosure(
    private val searchState: StateCell<TextInputData>,
    private val filteredSystemImages: List<AvdSystemImage>,
    private val entity: NewAvdEntity,
    private val onConfirm: HandlerScope.() -> Unit,
    private val isDownloading: (AvdSystemImage) -> Boolean,
    private val onDownload: (AvdSystemImage) -> Unit,
    private val onPrevious: HandlerScope.() -> Unit,
    private val systemImageDelegate: MutableState<AvdSystemImage?>,
) : (ColumnScope) -> Unit {
    /**
     * Because the class implements (ColumnScope) -> Unit, an instance can be passed anywhere
     * column content is expected. Each call rebuilds the whole content from the constructor
     * values.
     */
    override fun invoke(columnScope: ColumnScope) {
        // Running in the column scope is what makes weight(1f) on the list resolve, since weight
        // is a ColumnScope modifier.
        with(columnScope) {
            // The text field writes to searchState, the same cell the list's speed search reads.
            textInput(
                textInputModel(
                    state = searchState,
                    onChanged = SoftwareStepSystemImagesDisplayClosure1x1,
                ),
                ThemeKeys.searchIcon,
                Modifier
                    .padding(vertical = 2.dp),
                placeholder = "Search software...",
            )
            // Children stack in call order, so the list sits between the search field and the
            // buttons. Its weight(1f) gives it the leftover height, which keeps the button row at
            // the bottom.
            listView(
                listModel(
                    value = filteredSystemImages,
                    onKey = SoftwareStepSystemImagesDisplayClosure1x3,
                    opts = ListViewOptions(
                        false,
                        speedSearch = SpeedSearchOptions.Custom(
                            selectionState = state(SoftwareStepSystemImagesDisplayClosure1x2),
                            searchState = this@SoftwareStepSystemImagesDisplayClosure.searchState,
                        ),
                        scrollbarVisibility = ScrollBarVisibility.SHOW_ON_SCROLL,
                        layoutStrategy = ListViewLayoutStrategy.EagerHeightKeyApproximation(true),
                    ),
                    onSelected = SoftwareStepSystemImagesDisplayClosure1x4(
                        entity,
                        systemImageDelegate,
                    ),
                    onActivated = SoftwareStepSystemImagesDisplayClosure1x5(
                        entity,
                        onConfirm,
                        systemImageDelegate
                    ),
                    itemIdentity = SoftwareStepSystemImagesDisplayClosure1x6
                ) { systemImage, cellOpts ->
                    val cs = itemCellColors(cellOpts)
                    // Each cell calls isDownloading for its own image when it is built. onDownload
                    // is wrapped so it captures that image. Fill and border colours come from
                    // itemCellColors(cellOpts), so they follow each cell's options.
                    SystemImageListItem(
                        systemImage = systemImage,
                        isSystemImageDownloading = isDownloading(systemImage),
                        onDownload = { onDownload(systemImage) },
                        modifier = Modifier.surface(fill = cs.fill, border = Thickness.regular, borderColor = cs.border, shape = RoundedCornerShape(8.dp))
                    )
                },
                modifier = Modifier.fillMaxWidth().weight(1f),
            )
            // SpaceBetween puts Previous at the left edge and Next at the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Previous is always enabled. It runs onPrevious before logging its report.
                Button(
                    text = "Previous",
                    enabled = true,
                    onClick = {
                        onPrevious()
                        log(AvdReports.newDeviceSoftwarePrevButtonPressed)
                    },
                )
                // Next is enabled only while systemImageDelegate holds an image. Unlike Previous,
                // it logs first and then calls onConfirm, the same callback given to the list's
                // activation handler.
                PrimaryButton(
                    text = "Next",
                    enabled = systemImageDelegate.value != null,
                    onClick = {
                        log(AvdReports.newDeviceSoftwareNextButtonPressed)
                        onConfirm()
                    },
                )
            }
        }
    }
}
