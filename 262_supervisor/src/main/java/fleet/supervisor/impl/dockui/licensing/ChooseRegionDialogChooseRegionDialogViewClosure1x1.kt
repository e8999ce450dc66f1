/*
 * Lays out the region-choice dialog body as a composable taking a RowScope, which it does not use.
 * It stacks a header row, a text column, the region dropdown and a footer row, with fixed spacers
 * between them. The dropdown gets the region list built here, a presentation function and the
 * selection cell this object was constructed with.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.dock.connectors.region.Regions

import elnovia.StateCell
import elnovia.ui.withModifier

internal class ChooseRegionDialogChooseRegionDialogViewClosure1x1(private val selectedRegionItem: StateCell<ChooseRegionDropdown.RegionItem>) :
    @Composable (RowScope) -> Unit {
    @Composable override fun invoke(scope: RowScope) {
        Column {
            Row(content = ChooseRegionDialogChooseRegionDialogViewClosure1x1x1x1)
            Spacer(Modifier.height(8.dp))
            Column(content = ChooseRegionDialogChooseRegionDialogViewClosure1x1x1x2)
            Spacer(Modifier.height(24.dp))
            // Keyed on Unit, so the list is built once and reused across recompositions instead of
            // being rebuilt each time.
            val regionItems = remember(Unit) {
                // Inserting at index 1 needs at least one region, or add throws. For regions [A,
                // B, C] the result is [A, Separator, B, C].
                val items: MutableList<ChooseRegionDropdown> = Regions.all.map { ChooseRegionDropdown.RegionItem(it) }.toMutableList()
                // The separator goes right after the first entry
                items.add(1, ChooseRegionDropdown.Separator)
                items
            }
            val presentationFn = ChooseRegionDialogChooseRegionDialogViewPresentationFnClosure1x1x1x1
            // The selection cell passed in here reaches the dropdown closure unchanged, so the
            // dropdown works on the same state the dialog was given.
            withModifier(
                Modifier,
                ChooseRegionDialogChooseRegionDialogViewClosure1x1x1x3(selectedRegionItem, regionItems, presentationFn)
            )
            Spacer(Modifier.height(6.dp))
            Row(content = ChooseRegionDialogChooseRegionDialogViewClosure1x1x1x4)
        }
    }
}
