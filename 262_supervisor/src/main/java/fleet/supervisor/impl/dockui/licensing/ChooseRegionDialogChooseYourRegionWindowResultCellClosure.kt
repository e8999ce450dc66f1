/*
 * Provides INITIAL as a no-argument function value.
 */
package fleet.supervisor.impl.dockui.licensing

import fleet.supervisor.impl.dockui.DockWindowResult

/** Константа-функция, возвращающая [DockWindowResult.INITIAL] */
internal object ChooseRegionDialogChooseYourRegionWindowResultCellClosure : () -> DockWindowResult {
    /**
     * Each call returns the same constant.
     */
    override fun invoke(): DockWindowResult = DockWindowResult.INITIAL
}
