/*
 * Renders a full-width drop-down of regions and separators, showing the region held in
 * selectedRegionItem as the current choice. Each region's label comes from presentationFn, and a
 * pick goes to the x1 closure built around the same state cell, so the shown choice and the
 * selection share one StateCell.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.components.popupItemCellColors
import fleet.dock.connectors.region.Region

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.read
import elnovia.ui.components.dropDownList
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.defaultListCellHeight

/**
 * Separators in regionItems are drawn, but only RegionItem values can be selected, since the cell
 * is typed to RegionItem.
 */
internal class ChooseRegionDialogChooseRegionDialogViewClosure1x1x1x3(
    private val selectedRegionItem: StateCell<ChooseRegionDropdown.RegionItem>,
    private val regionItems: List<ChooseRegionDropdown>,
    private val presentationFn: (Region) -> String,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(s: ElnoviaContext) {
        val modifier = Modifier.fillMaxWidth()
        val selectedRegion = s.read(selectedRegionItem)

        // heightKeyFn gives separators the key "separator" and every region "item", so the two
        // kinds can be sized apart. The closed field re-reads the cell, and its text takes
        // leftover width without being forced to fill it.
        s.dropDownList(
            items = regionItems,
            selectedItem = selectedRegion,
            modifier = modifier,
            onSelect = ChooseRegionDialogChooseRegionDialogViewClosure1x1x1x3x1(selectedRegionItem),
            heightKeyFn = { if (it == ChooseRegionDropdown.Separator) "separator" else "item" },
            selectedItemFn = { colors ->
                val selectedText = presentationFn(read(selectedRegionItem).region)
                UiText(selectedText, color = colors.foreground, modifier = Modifier.weight(1F, false))
            },
            renderFn = { item, opts ->
                when (item) {
                    is ChooseRegionDropdown.Separator -> horizontalSeparator()
                    is ChooseRegionDropdown.RegionItem ->
                        defaultListCell(
                            text = presentationFn(item.region),
                            listItemOpts = opts,
                            cellColors = { popupItemCellColors(it) },
                            modifier = Modifier.height(defaultListCellHeight)
                        )
                }
            },
        )
    }
}
