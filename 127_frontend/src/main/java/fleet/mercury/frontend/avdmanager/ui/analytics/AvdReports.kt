package fleet.mercury.frontend.avdmanager.ui.analytics

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.protocol.avdmanager.AvdCameraOption
import fleet.mercury.protocol.avdmanager.AvdDefinition
import fleet.mercury.protocol.avdmanager.AvdNetworkLatencyOption
import fleet.mercury.protocol.avdmanager.AvdNetworkSpeedOption
import fleet.mercury.protocol.avdmanager.AvdOrientation
import fleet.mercury.protocol.avdmanager.AvdSystemImage

/**
 * Converts an [AvdSystemImage.Category] to its corresponding [AvdSystemImageReportedCategory].
 */
fun AvdSystemImage.Category.reported(): AvdSystemImageReportedCategory =
  when (this) {
    // The when has no else branch, so adding a category to AvdSystemImage.Category fails to
    // compile until it is mapped here.
    AvdSystemImage.Category.Forbidden -> AvdSystemImageReportedCategory.Forbidden
    AvdSystemImage.Category.Other -> AvdSystemImageReportedCategory.Other
    is AvdSystemImage.Category.Performant -> AvdSystemImageReportedCategory.Performant
    AvdSystemImage.Category.Recommended -> AvdSystemImageReportedCategory.Recommended
  }

/**
 * Reported value for an [AvdDefinition.Category].
 */
internal fun AvdDefinition.Category.reportedValue(): String =
  when (this) {
    // These strings are the values sent in the reports; renaming one changes the recorded data, so
    // keep them stable and in lower snake case.
    AvdDefinition.Category.PHONE -> "phone"
    AvdDefinition.Category.TABLET -> "tablet"
    AvdDefinition.Category.WEAR_OS -> "wear_os"
    AvdDefinition.Category.DESKTOP -> "desktop"
    AvdDefinition.Category.TV -> "tv"
    AvdDefinition.Category.AUTOMOTIVE -> "automotive"
    AvdDefinition.Category.LEGACY -> "legacy"
  }

/**
 * Reported value for an [AvdOrientation].
 */
internal fun AvdOrientation.reportedValue(): String =
  when (this) {
    AvdOrientation.PORTRAIT -> "portrait"
    AvdOrientation.LANDSCAPE -> "landscape"
    AvdOrientation.SQUARE -> "square"
  }

/**
 * Reported value for an [AvdCameraOption].
 */
internal fun AvdCameraOption.reportedValue(): String =
  when (this) {
    AvdCameraOption.NONE -> "none"
    AvdCameraOption.VIRTUAL_SCENE -> "virtual_scene"
    AvdCameraOption.EMULATED -> "emulated"
    AvdCameraOption.WEBCAM -> "webcam"
  }

/**
 * Reported value for an [AvdNetworkSpeedOption].
 */
internal fun AvdNetworkSpeedOption.reportedValue(): String =
  when (this) {
    // The speed and latency options share names such as "umts", "edge" and "gprs", but each
    // belongs to its own field, so equal strings do not collide.
    AvdNetworkSpeedOption.FULL -> "full"
    AvdNetworkSpeedOption.LTE -> "lte"
    AvdNetworkSpeedOption.HSDPA -> "hsdpa"
    AvdNetworkSpeedOption.UMTS -> "umts"
    AvdNetworkSpeedOption.EDGE -> "edge"
    AvdNetworkSpeedOption.GPRS -> "gprs"
    AvdNetworkSpeedOption.HSCSD -> "hscsd"
    AvdNetworkSpeedOption.GSM -> "gsm"
  }

/**
 * Reported value for an [AvdNetworkLatencyOption].
 */
internal fun AvdNetworkLatencyOption.reportedValue(): String =
  when (this) {
    AvdNetworkLatencyOption.NONE -> "none"
    AvdNetworkLatencyOption.UMTS -> "umts"
    AvdNetworkLatencyOption.EDGE -> "edge"
    AvdNetworkLatencyOption.GPRS -> "gprs"
  }

/**
 * The event group must be registered in the contribution scope before any of these reported values
 * can be logged through it.
 */
fun ContributionScope.registerAvdReports() {
  eventLogGroup(
    AvdReports::EventGroup,
    kind = FusApiKind.Main,
  )
}
