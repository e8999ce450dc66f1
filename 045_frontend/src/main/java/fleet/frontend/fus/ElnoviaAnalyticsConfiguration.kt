/*
 * Registers the event group supplied by the SkiaFusAnalytics companion under the Main FUS API
 * kind, run as a ContributionScope extension.
 */
package fleet.frontend.fus

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope
import elnovia.windowManagement.extensions.SkiaFusAnalytics
import org.jetbrains.skiko.ExperimentalSkikoApi

@ExperimentalSkikoApi
fun ContributionScope.initializeElnoviaAnalytics() {
  eventLogGroup(SkiaFusAnalytics.Companion::eventGroup, FusApiKind.Main)
}
