package fleet.toolchain.frontend.impl

import fleet.toolchain.common.impl.ActiveToolchainBindEntity

/** The binding's current selection, as [currentSelection]. */
internal fun ActiveToolchainBindEntity.getCurrentSelection(): ToolchainSelection = currentSelection
