package fleet.toolchain.protocol

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ToolchainGroupTest {
  @Test
  fun groupReadsBackWhatWithGroupWrote() {
    val properties = ToolchainDescription.emptyProperties.withGroup("conda")
    assertEquals("conda", properties.group)
    assertEquals("conda", properties.getGroup())
  }

  @Test
  fun nullGroupLeavesPropertiesWithoutGroup() {
    assertNull(ToolchainDescription.emptyProperties.withGroup(null).group)
  }
}
