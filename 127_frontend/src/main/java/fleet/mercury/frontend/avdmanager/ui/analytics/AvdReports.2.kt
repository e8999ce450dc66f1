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
    val DeviceListNewDeviceButtonPressed = EventGroup.registerEvent("DeviceList.NewDeviceButtonPressed", FromEmptyListField)
    val DeviceListDeviceClicked = EventGroup.registerEvent("DeviceList.DeviceClicked")
    val DeviceListRunButtonPressed = EventGroup.registerEvent("DeviceList.RunButtonPressed")
    val DeviceListStopButtonPressed = EventGroup.registerEvent("DeviceList.StopButtonPressed")
    val DeviceListColdBootButtonPressed = EventGroup.registerEvent("DeviceList.ColdBootButtonPressed")
    val DeviceListWipeDataButtonPressed = EventGroup.registerEvent("DeviceList.WipeDataButtonPressed")
    val DeviceListDeleteButtonPressed = EventGroup.registerEvent("DeviceList.DeleteButtonPressed")
    val DeviceListShowInEnclosingFolderButtonPressed = EventGroup.registerEvent("DeviceList.ShowInEnclosingFolderButtonPressed")

    /**
     * DeviceSelected, DevicePicked and DeviceTypePicked share one field, so all three report the
     * device category the same way.
     */
    val NewDeviceHardwareDeviceSelected = EventGroup.registerEvent("NewDevice.Hardware.DeviceSelected", DeviceTypeField)
    val NewDeviceHardwareDevicePicked = EventGroup.registerEvent("NewDevice.Hardware.DevicePicked", DeviceTypeField)
    val NewDeviceHardwareDeviceTypePicked = EventGroup.registerEvent("NewDevice.Hardware.DeviceTypePicked", DeviceTypeField)
    val NewDeviceHardwareDeviceSearch = EventGroup.registerEvent("NewDevice.Hardware.DeviceSearch")
    val NewDeviceHardwareNextButtonPressed = EventGroup.registerEvent("NewDevice.Hardware.NextButtonPressed")
    val NewDeviceSoftwareImageSelected = EventGroup.registerEvent("NewDevice.Software.ImageSelected", ImageTypeField)
    val NewDeviceSoftwareImagePicked = EventGroup.registerEvent("NewDevice.Software.ImagePicked", ImageTypeField)
    val NewDeviceSoftwareImageTypePicked = EventGroup.registerEvent("NewDevice.Software.ImageTypePicked", ImageTypeField)
    /**
     * An SDK level and config list are attached only to the download event. The other image events
     * report just the image category.
     */
    val NewDeviceSoftwareImageDownloadButtonPressed = EventGroup.registerEvent("NewDevice.Software.ImageDownloadButtonPressed", SdkLevelField, ImageConfigField)
    /**
     * The event id string is what gets reported, whatever the property name says.
     */
    val NewDeviceSoftwareImageSearch = EventGroup.registerEvent("NewDevice.Hardware.ImageSearch")
    val NewDeviceSoftwarePrevButtonPressed = EventGroup.registerEvent("NewDevice.Software.PrevButtonPressed")
    val NewDeviceSoftwareNextButtonPressed = EventGroup.registerEvent("NewDevice.Software.NextButtonPressed")
    val NewDeviceConfigureStartupOrientationChanged = EventGroup.registerEvent("NewDevice.Configure.StartupOrientationChanged", OrientationField)
    val NewDeviceConfigureDeviceFrameChanged = EventGroup.registerEvent("NewDevice.Configure.DeviceFrameChanged", DeviceFrameField)
    /**
     * The front and back camera events share CameraField. The two are told apart only by event id.
     */
    val NewDeviceConfigureFrontCameraChanged = EventGroup.registerEvent("NewDevice.Configure.FrontCameraChanged", CameraField)
    val NewDeviceConfigureBackCameraChanged = EventGroup.registerEvent("NewDevice.Configure.BackCameraChanged", CameraField)
    val NewDeviceConfigureNetworkSpeedChanged = EventGroup.registerEvent("NewDevice.Configure.NetworkSpeedChanged", NetworkSpeedField)
    val NewDeviceConfigureNetworkLatencyChanged = EventGroup.registerEvent("NewDevice.Configure.NetworkLatencyChanged", NetworkLatencyField)
    val NewDeviceConfigurePrevButtonPressed = EventGroup.registerEvent("NewDevice.Configure.PrevButtonPressed")
    val NewDeviceConfigureCreateButtonPressed = EventGroup.registerEvent("NewDevice.Configure.CreateButtonPressed")
}
