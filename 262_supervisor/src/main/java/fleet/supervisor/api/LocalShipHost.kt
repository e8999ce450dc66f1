package fleet.supervisor.api

import androidx.compose.runtime.ProvidableCompositionLocal

/**
 * The ship host whose detail pane is being shown; provided by the host's welcome screen item, null (this machine) on
 * the other pages: the name the callers read for [LocalShipHost].
 */
val localShipHost: ProvidableCompositionLocal<ShipHostEntity?> = LocalShipHost
