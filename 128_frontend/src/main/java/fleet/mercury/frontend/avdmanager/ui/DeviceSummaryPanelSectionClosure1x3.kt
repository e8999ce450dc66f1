/*
 * Returns the first string of a pair, ignoring the ReadScope receiver.
 */
package fleet.mercury.frontend.avdmanager.ui

internal val DeviceSummaryPanelSectionClosure1x3: elnovia.ReadScope.(kotlin.Pair<kotlin.String, kotlin.String>) -> kotlin.Any = { it: kotlin.Pair<kotlin.String, kotlin.String> -> it.first }
