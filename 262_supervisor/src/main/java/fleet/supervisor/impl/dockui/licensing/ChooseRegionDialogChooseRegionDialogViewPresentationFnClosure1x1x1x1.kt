/*
 * Maps a region to its displayName, giving a (Region) -> String label function.
 */
package fleet.supervisor.impl.dockui.licensing

import fleet.dock.connectors.region.Region

internal object ChooseRegionDialogChooseRegionDialogViewPresentationFnClosure1x1x1x1 : (Region) -> String {
    override fun invoke(region: Region): String = region.displayName
}
