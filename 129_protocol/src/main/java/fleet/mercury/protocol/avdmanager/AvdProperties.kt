/*
 * Holds one set of AVD settings as an immutable serializable value; every field has a default, so
 * an instance built with no arguments is valid and copy() can change single settings.
 */
package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, any field missing from the input takes its default here, and unless
 * the format's encodeDefaults option is set, fields equal to their defaults are left out on
 * encoding.
 */
@Serializable
data class AvdProperties(
    val id: String = "",
    val displayName: String = "",
    val deviceFrame: Boolean = false,
    val hardwareKeyboard: Boolean = false,
    val useHostGpu: Boolean = false,
    val cpuCores: Int? = null,
    val initialOrientation: AvdOrientation = AvdOrientation.PORTRAIT,
    val skinFile: String? = null,
    val skinBackupFile: String? = null,
    val skinDynamic: Boolean = true,
    val useColdBoot: Boolean = false,
    val useFastBoot: Boolean = false,
    val useSnapshotBoot: Boolean = false,
    val snapshotFile: String = "",
    val commandLineOptions: String = "",
    val preferredAbi: String? = null,
    val sdCard: SdCard? = null,
    val internalStorage: Long = 0,
    val heapStorage: String = "",
    val ramStorage: String = "",
    val hostGpuMode: HostGpuMode = HostGpuMode.OFF,
    val frontCamera: AvdCameraOption = AvdCameraOption.EMULATED,
    val backCamera: AvdCameraOption = AvdCameraOption.VIRTUAL_SCENE,
    val networkSpeed: AvdNetworkSpeedOption = AvdNetworkSpeedOption.FULL,
    val networkLatency: AvdNetworkLatencyOption = AvdNetworkLatencyOption.NONE,
)
