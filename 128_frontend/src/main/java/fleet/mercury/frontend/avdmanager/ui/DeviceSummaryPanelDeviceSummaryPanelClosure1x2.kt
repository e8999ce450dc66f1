/*
 * Column content for a device's details. It first places the device outline, sized from the
 * summary's dp resolution and centered horizontally. Below that it stacks a "Summary" section and
 * an optional "Properties" section, 24 dp apart. Both sections take label/value string pairs and
 * fill the width.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.mercury.protocol.AndroidDeviceInfo
import elnovia.ElnoviaContext

internal class DeviceSummaryPanelDeviceSummaryPanelClosure1x2(
    private val device: AndroidDeviceInfo,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(columnScope: ColumnScope) {
        // align is a ColumnScope extension, so the outline's modifier is built inside
        // with(columnScope) while the call itself goes through the cast context.
        val context = columnScope as ElnoviaContext
        // Device Outline
        context.DeviceOutline(
            device.summary.resolutionDp,
            with(columnScope) { Modifier.align(Alignment.CenterHorizontally) },
        )

        context.Column(
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            // The list is mutable so the optional disk size can be appended as a sixth and last
            // row. For example, a densityDpi of 420 shows as "420 dpi".
            val summaryItems = mutableListOf(
                "API Level" to device.summary.apiLevel,
                "Resolution (px)" to device.summary.resolutionPx.toString(),
                "Resolution (dp)" to device.summary.resolutionDp.toString(),
                "Density" to "${device.summary.densityDpi} dpi",
                "ABI List" to device.summary.abiList,
            )
            // A null sizeOnDisk leaves five rows; the "Size on Disk" row is never shown empty.
            device.summary.sizeOnDisk?.let { sizeOnDisk ->
                summaryItems.add("Size on Disk" to sizeOnDisk)
            }
            (this as ElnoviaContext).Section("Summary", summaryItems, Modifier.fillMaxWidth())
            // Properties are sorted case-insensitively; keys such as "abi" and "ABI" are then
            // ordered by exact spelling, so both survive in the sorted map.
            device.properties?.let { properties ->
                (this as ElnoviaContext).Section(
                    "Properties",
                    properties.toSortedMap(String.CASE_INSENSITIVE_ORDER.thenBy { it }).toList(),
                    Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
