/*
 * Runs a license-acceptance flow as a small state machine held in Compose state. It loads the
 * stored region asynchronously and renders nothing until that arrives, then moves between region
 * choice and the agreement screen. Confirming saves the chosen region's external id, and the flow
 * ends by completing the agreement's deferred with PROCEED or EXIT.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import fleet.common.region.getRegionSettings
import fleet.dock.connectors.region.Region
import fleet.dock.connectors.region.Regions
import fleet.supervisor.impl.dockui.DockWindowResult
import kotlin.coroutines.coroutineContext
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.licenseFlow(licenceAgreement: LicenceAgreement) {
    // Starts as null, so nothing below is composed until getRegionFromPreferences returns.
    val detectedRegionState = produceState<Region?>(initialValue = null) {
        value = getRegionFromPreferences()
    }

    detectedRegionState.value?.let { detectedRegion ->
        val regionState = remember { mutableStateOf(detectedRegion) }
        // Region selection is only shown when no region has been stored yet
        val commandState = remember {
            mutableStateOf(if (detectedRegion == Regions.notSet) LicenseCommand.CHOOSE_REGION else LicenseCommand.ACCEPT_LICENSE_AGREEMENT)
        }
        // Records the screen to go back to. Null means the agreement was reached directly, so its
        // second button reads Exit and aborts rather than going back.
        val prevCommandState = remember { mutableStateOf<LicenseCommand?>(null) }

        when (val command = commandState.value) {
            LicenseCommand.CHOOSE_REGION -> {
                val value = regionState.value
                chooseYourRegion(value,
                                 { commandState.value = LicenseCommand.ABORT_FLOW },
                                 { selectedRegion ->
                                     regionState.value = selectedRegion
                                     prevCommandState.value = LicenseCommand.CHOOSE_REGION
                                     commandState.value = LicenseCommand.ACCEPT_LICENSE_AGREEMENT
                                 })
            }
            LicenseCommand.ACCEPT_LICENSE_AGREEMENT -> {

                val prevCommand = prevCommandState.value
                // Chinese text follows the currently selected region, which may differ from the
                // detected one after a choice.
                licenseAgreement(showChinese = regionState.value == Regions.china,
                                 "Confirm" to suspend {
                                     // The region is written only on confirmation, before the flow
                                     // is marked complete.
                                     coroutineContext.getRegionSettings().setRegionId(regionState.value.externalId)
                                     commandState.value = LicenseCommand.COMPLETE_FLOW
                                 },

                                 (if (prevCommand != null) "Back" else "Exit") to {
                                     if (prevCommand != null) {
                                         commandState.value = prevCommand
                                     } else {
                                         commandState.value = LicenseCommand.ABORT_FLOW
                                     }
                                 },

                                 { commandState.value = LicenseCommand.ABORT_FLOW })
            }
            // Ends with EXIT; every abort callback above leads here.
            LicenseCommand.ABORT_FLOW -> licenceAgreement.deferred.complete(DockWindowResult.EXIT)
            LicenseCommand.COMPLETE_FLOW -> licenceAgreement.deferred.complete(DockWindowResult.PROCEED)
        }
    }
}
