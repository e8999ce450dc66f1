/*
 * Defines the usage-statistics (FUS) event group for the AVD manager UI: one counter group, the
 * typed fields its events carry, and every event the UI can log. Extension functions turn each
 * protocol enum into a fixed lowercase string, and the enum fields of AvdReports use them as value
 * mappers, so these strings are exactly what gets recorded. registerAvdReports hands the group to
 * a contribution scope. Callers pick an event property from AvdReports and supply values for the
 * fields it was registered with.
 */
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
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup

/**
 * Converts an [AvdSystemImage.Category] to its corresponding [AvdSystemImageReportedCategory].
 */
fun AvdSystemImage.Category.reported(): AvdSystemImageReportedCategory =
  when (this) {
    // Every branch is listed and the when is an expression, so a new AvdSystemImage.Category
    // breaks compilation until it is mapped here. Performant is matched by type, so any data its
    // instances carry is dropped and all of them report as the single Performant value.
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
    // Each constant maps to its own lowercase string, and renaming one changes the device_type
    // value recorded by all three events that use DeviceTypeField.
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
    // Three of these strings also occur among the speed options, but they are recorded under a
    // different field, so the values stay distinct.
    AvdNetworkLatencyOption.NONE -> "none"
    AvdNetworkLatencyOption.UMTS -> "umts"
    AvdNetworkLatencyOption.EDGE -> "edge"
    AvdNetworkLatencyOption.GPRS -> "gprs"
  }

/**
 * Registers EventGroup under the Main API kind, passing it as a property reference to AvdReports
 * rather than as a value.
 */
fun ContributionScope.registerAvdReports() {
  eventLogGroup(
    AvdReports::EventGroup,
    kind = FusApiKind.Main,
  )
}

internal object AvdReports {
    /**
     * Group id, version 1 and COUNTER type; every event below is registered on this instance.
     */
    val EventGroup = EventLogGroup("fleet.mercury.avdmanager", 1, EventLogGroup.Type.COUNTER, "AVD Manager")

    /**
     * Object properties initialize in declaration order, so these fields must stay above the
     * events that use them.
     */
    private val FromEmptyListField = EventFields.Boolean("from_empty_list")
    /**
     * Enum fields take a mapper from constant to recorded string. Each one here reuses the
     * matching reportedValue extension, except image type, which uses the enum's own value
     * property.
     */
    private val DeviceTypeField = EventFields.Enum<AvdDefinition.Category>("device_type") { it.reportedValue() }
    private val ImageTypeField = EventFields.Enum<AvdSystemImageReportedCategory>("image_type") { it.value }
    private val SdkLevelField = EventFields.Int("sdk_level")
    /**
     * The allowed values are built from the value string of every AvdSystemImageConfigValue entry.
     */
    private val ImageConfigField = EventFields.StringList("config", AvdSystemImageConfigValue.entries.map { it.value })
    private val OrientationField = EventFields.Enum<AvdOrientation>("orientation") { it.reportedValue() }
    private val DeviceFrameField = EventFields.Boolean("device_frame")
    private val CameraField = EventFields.Enum<AvdCameraOption>("camera") { it.reportedValue() }
    private val NetworkSpeedField = EventFields.Enum<AvdNetworkSpeedOption>("network_speed") { it.reportedValue() }
    private val NetworkLatencyField = EventFields.Enum<AvdNetworkLatencyOption>("network_latency") { it.reportedValue() }

    /**
     * Only this DeviceList event carries data, the from_empty_list flag; the other list events log
     * just their names.
     */
    val deviceListNewDeviceButtonPressed = EventGroup.registerEvent("DeviceList.NewDeviceButtonPressed", FromEmptyListField)
    val DeviceListDeviceClicked = EventGroup.registerEvent("DeviceList.DeviceClicked")
    val deviceListRunButtonPressed = EventGroup.registerEvent("DeviceList.RunButtonPressed")
    val deviceListStopButtonPressed = EventGroup.registerEvent("DeviceList.StopButtonPressed")
    val deviceListColdBootButtonPressed = EventGroup.registerEvent("DeviceList.ColdBootButtonPressed")
    val deviceListWipeDataButtonPressed = EventGroup.registerEvent("DeviceList.WipeDataButtonPressed")
    val deviceListDeleteButtonPressed = EventGroup.registerEvent("DeviceList.DeleteButtonPressed")
    val deviceListShowInEnclosingFolderButtonPressed = EventGroup.registerEvent("DeviceList.ShowInEnclosingFolderButtonPressed")

    /**
     * Selected, Picked and TypePicked all record the same device_type field, so only the event
     * name tells them apart.
     */
    val newDeviceHardwareDeviceSelected = EventGroup.registerEvent("NewDevice.Hardware.DeviceSelected", DeviceTypeField)
    val newDeviceHardwareDevicePicked = EventGroup.registerEvent("NewDevice.Hardware.DevicePicked", DeviceTypeField)
    val NewDeviceHardwareDeviceTypePicked = EventGroup.registerEvent("NewDevice.Hardware.DeviceTypePicked", DeviceTypeField)
    val newDeviceHardwareDeviceSearch = EventGroup.registerEvent("NewDevice.Hardware.DeviceSearch")
    val newDeviceHardwareNextButtonPressed = EventGroup.registerEvent("NewDevice.Hardware.NextButtonPressed")
    val newDeviceSoftwareImageSelected = EventGroup.registerEvent("NewDevice.Software.ImageSelected", ImageTypeField)
    val newDeviceSoftwareImagePicked = EventGroup.registerEvent("NewDevice.Software.ImagePicked", ImageTypeField)
    val newDeviceSoftwareImageTypePicked = EventGroup.registerEvent("NewDevice.Software.ImageTypePicked", ImageTypeField)
    /**
     * Records two fields: sdk_level as an Int and config as a string list.
     */
    val newDeviceSoftwareImageDownloadButtonPressed = EventGroup.registerEvent("NewDevice.Software.ImageDownloadButtonPressed", SdkLevelField, ImageConfigField)
    val newDeviceSoftwareImageSearch = EventGroup.registerEvent("NewDevice.Hardware.ImageSearch")
    val newDeviceSoftwarePrevButtonPressed = EventGroup.registerEvent("NewDevice.Software.PrevButtonPressed")
    val newDeviceSoftwareNextButtonPressed = EventGroup.registerEvent("NewDevice.Software.NextButtonPressed")
    val newDeviceConfigureStartupOrientationChanged = EventGroup.registerEvent("NewDevice.Configure.StartupOrientationChanged", OrientationField)
    val newDeviceConfigureDeviceFrameChanged = EventGroup.registerEvent("NewDevice.Configure.DeviceFrameChanged", DeviceFrameField)
    /**
     * Front and back camera changes share CameraField, so the event name is what separates them.
     */
    val newDeviceConfigureFrontCameraChanged = EventGroup.registerEvent("NewDevice.Configure.FrontCameraChanged", CameraField)
    val newDeviceConfigureBackCameraChanged = EventGroup.registerEvent("NewDevice.Configure.BackCameraChanged", CameraField)
    val newDeviceConfigureNetworkSpeedChanged = EventGroup.registerEvent("NewDevice.Configure.NetworkSpeedChanged", NetworkSpeedField)
    val newDeviceConfigureNetworkLatencyChanged = EventGroup.registerEvent("NewDevice.Configure.NetworkLatencyChanged", NetworkLatencyField)
    val newDeviceConfigurePrevButtonPressed = EventGroup.registerEvent("NewDevice.Configure.PrevButtonPressed")
    val newDeviceConfigureCreateButtonPressed = EventGroup.registerEvent("NewDevice.Configure.CreateButtonPressed")
}
