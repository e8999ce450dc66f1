package fleet.common.fus.validation

import fleet.bundles.PluginVendor
import kotlin.test.Test
import kotlin.test.assertEquals

class VendorReportingTest {
  @Test
  fun `only third-party plugins are kept out of usage reports`() {
    assertEquals(
      listOf(PluginVendor.JetBrains, PluginVendor.Platform),
      PluginVendor.entries.filter { it.isSafeToReport },
    )
  }
}
