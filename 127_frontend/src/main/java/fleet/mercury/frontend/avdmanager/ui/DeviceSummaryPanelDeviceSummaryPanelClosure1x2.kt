/*
 * Fills the panel body with the device outline first. Below it is a column with 24dp spacing that
 * holds a Summary section and, when the device has properties, a Properties section.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.mercury.protocol.AndroidDeviceInfo

internal class DeviceSummaryPanelDeviceSummaryPanelClosure1x2(
  private val device: AndroidDeviceInfo,
) : (ColumnScope) -> Unit {
  override fun invoke(innerScope: ColumnScope) {
    innerScope.DeviceOutline(device.summary.resolutionDp)
    innerScope.Column(verticalArrangement = Arrangement.spacedBy(24.dp)) {
      val summarySectionItems = mutableListOf(
        "API Level" to device.summary.apiLevel,
        "Resolution (px)" to device.summary.resolutionPx.toString(),
        "Resolution (dp)" to device.summary.resolutionDp.toString(),
        "Density" to "${device.summary.densityDpi} dpi",
        "ABI List" to device.summary.abiList
      )

      // The Size on Disk row is added only when the size is known, and it then comes last.
      device.summary.sizeOnDisk?.let {
        summarySectionItems.add("Size on Disk" to it)
      }

      Section("Summary", summarySectionItems, Modifier.fillMaxWidth())

      // With the case-insensitive comparator alone, keys such as "abc" and "ABC" would count as
      // equal and one would be lost. Natural order breaks the tie and puts "ABC" first. Null
      // properties leave out the section.
      device.properties?.let { propertiesMap ->
        Section("Properties", propertiesMap.toSortedMap(String.CASE_INSENSITIVE_ORDER.then(naturalOrder<String>())).toList(), Modifier.fillMaxWidth())
      }
    }

  }
}
