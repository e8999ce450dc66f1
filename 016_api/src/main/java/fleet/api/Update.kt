/*
 * Models path update events as a sealed serializable hierarchy; each variant carries a scan
 * timestamp and protocol path, and its @SerialName value picks the variant on decoding.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class Update {
    abstract val timestamp: ScanTimestamp
    abstract val path: ProtocolPath

    /**
     * All four variants hold the same fields, so only the serial name distinguishes them once
     * encoded.
     */
    @Serializable
    @SerialName("New")
    data class New(override val timestamp: ScanTimestamp, override val path: ProtocolPath) : Update()

    @Serializable
    @SerialName("Changed")
    data class Changed(
        override val timestamp: ScanTimestamp,
        override val path: ProtocolPath,
    ) : Update()

    @Serializable
    @SerialName("Deleted")
    data class Deleted(
        override val timestamp: ScanTimestamp,
        override val path: ProtocolPath,
    ) : Update()

    @Serializable
    @SerialName("ScanFinished")
    data class ScanFinished(
        override val timestamp: ScanTimestamp,
        override val path: ProtocolPath,
    ) : Update()

    /**
     * Empty companion lets extensions be declared on Update.Companion.
     */
    companion object {}
}
