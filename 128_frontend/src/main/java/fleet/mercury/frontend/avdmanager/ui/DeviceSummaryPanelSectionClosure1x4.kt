/*
 * Answers false for every string pair, whatever its contents, within ReadScope.
 */
package fleet.mercury.frontend.avdmanager.ui

internal val DeviceSummaryPanelSectionClosure1x4: elnovia.ReadScope.(kotlin.Pair<kotlin.String, kotlin.String>) -> kotlin.Boolean = { _: kotlin.Pair<kotlin.String, kotlin.String> -> false }
