/*
 * Serializable snapshot of an Android device's API level, pixel and dp resolutions, density, ABI
 * list and storage sizes, with a companion holding placeholder values for when no real data
 * exists.
 */
package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/**
 * Contains basic device information.
 */
@Serializable
data class AndroidDeviceSummary(
        val apiLevel: String,
        val resolutionPx: Resolution,
        val resolutionDp: Resolution,
        val densityDpi: Int,
        val abiList: String,
        val availableSize: String,
        val sizeOnDisk: String?) {
    companion object {
        /**
         * Zero width and height mark a resolution as unknown.
         */
        val INVALID_RESOLUTION = Resolution(0, 0)
        const val INVALID_DENSITY = 0
        /**
         * Placeholder built from the invalid constants and empty strings; sizeOnDisk is an empty
         * string, not null.
         */
        val EMPTY = AndroidDeviceSummary(
                apiLevel = "",
                resolutionPx = INVALID_RESOLUTION,
                resolutionDp = INVALID_RESOLUTION,
                densityDpi = INVALID_DENSITY,
                abiList = "",
                availableSize = "",
                sizeOnDisk = "")
    }
}
