package fleet.mercury.frontend.avdmanager.ui.analytics

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup

import fleet.mercury.protocol.avdmanager.AvdCameraOption
import fleet.mercury.protocol.avdmanager.AvdDefinition
import fleet.mercury.protocol.avdmanager.AvdNetworkLatencyOption
import fleet.mercury.protocol.avdmanager.AvdNetworkSpeedOption
import fleet.mercury.protocol.avdmanager.AvdOrientation

internal object AvdReports {
    /**
     * Group id and version define the reported schema. Renaming an event or field id below changes
     * the data sent, so the version number should move with such changes.
     */
    val EventGroup = EventLogGroup("fleet.mercury.avdmanager", 1, EventLogGroup.Type.COUNTER, "AVD Manager")

    /**
     * These fields must stay above the registerEvent calls. Object properties initialize top to
     * bottom, so a field declared later would still be null when its event is registered.
     */
    private val FromEmptyListField = EventFields.Boolean("from_empty_list")
    /**
     * Enum fields report the mapped string, not the constant name. Renaming a Kotlin enum constant
     * leaves the reported value unchanged as long as reportedValue keeps its result.
     */
    private val DeviceTypeField = EventFields.Enum<AvdDefinition.Category>("device_type") { it.reportedValue() }
    private val ImageTypeField = EventFields.Enum<AvdSystemImageReportedCategory>("image_type") { it.value }
    private val SdkLevelField = EventFields.Int("sdk_level")
    /**
     * The allowed values are taken from every AvdSystemImageConfigValue entry. Adding or removing
     * an entry changes this list with no edit here.
     */
    private val ImageConfigField = EventFields.StringList("config", AvdSystemImageConfigValue.entries.map { it.value })
    private val OrientationField = EventFields.Enum<AvdOrientation>("orientation") { it.reportedValue() }
    private val DeviceFrameField = EventFields.Boolean("device_frame")
    private val CameraField = EventFields.Enum<AvdCameraOption>("camera") { it.reportedValue() }
    private val NetworkSpeedField = EventFields.Enum<AvdNetworkSpeedOption>("network_speed") { it.reportedValue() }
    private val NetworkLatencyField = EventFields.Enum<AvdNetworkLatencyOption>("network_latency") { it.reportedValue() }

    /**
     * Only this device-list event carries a field. It records whether the list was empty when the
     * button was pressed.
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
     * DeviceSelected, DevicePicked and DeviceTypePicked share one field, so all three report the
     * device category the same way.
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
     * An SDK level and config list are attached only to the download event. The other image events
     * report just the image category.
     */
    val newDeviceSoftwareImageDownloadButtonPressed = EventGroup.registerEvent("NewDevice.Software.ImageDownloadButtonPressed", SdkLevelField, ImageConfigField)
    /**
     * The event id string is what gets reported, whatever the property name says.
     */
    val newDeviceSoftwareImageSearch = EventGroup.registerEvent("NewDevice.Hardware.ImageSearch")
    val newDeviceSoftwarePrevButtonPressed = EventGroup.registerEvent("NewDevice.Software.PrevButtonPressed")
    val newDeviceSoftwareNextButtonPressed = EventGroup.registerEvent("NewDevice.Software.NextButtonPressed")
    val newDeviceConfigureStartupOrientationChanged = EventGroup.registerEvent("NewDevice.Configure.StartupOrientationChanged", OrientationField)
    val newDeviceConfigureDeviceFrameChanged = EventGroup.registerEvent("NewDevice.Configure.DeviceFrameChanged", DeviceFrameField)
    /**
     * The front and back camera events share CameraField. The two are told apart only by event id.
     */
    val newDeviceConfigureFrontCameraChanged = EventGroup.registerEvent("NewDevice.Configure.FrontCameraChanged", CameraField)
    val newDeviceConfigureBackCameraChanged = EventGroup.registerEvent("NewDevice.Configure.BackCameraChanged", CameraField)
    val newDeviceConfigureNetworkSpeedChanged = EventGroup.registerEvent("NewDevice.Configure.NetworkSpeedChanged", NetworkSpeedField)
    val newDeviceConfigureNetworkLatencyChanged = EventGroup.registerEvent("NewDevice.Configure.NetworkLatencyChanged", NetworkLatencyField)
    val newDeviceConfigurePrevButtonPressed = EventGroup.registerEvent("NewDevice.Configure.PrevButtonPressed")
    val newDeviceConfigureCreateButtonPressed = EventGroup.registerEvent("NewDevice.Configure.CreateButtonPressed")
}
