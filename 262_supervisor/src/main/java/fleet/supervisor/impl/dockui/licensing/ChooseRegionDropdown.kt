package fleet.supervisor.impl.dockui.licensing

import fleet.dock.connectors.region.Region

// Наполнение дропдауна с выбором региона: либо само значение, либо разделитель
internal sealed interface ChooseRegionDropdown {
    /**
     * Separator carries no data; only RegionItem holds a Region, so selection code must handle
     * both cases.
     */
    data object Separator : ChooseRegionDropdown
    data class RegionItem(val region: Region) : ChooseRegionDropdown
}
