package fleet.python.protocol

import fleet.toolchain.protocol.ToolchainDescription
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class PythonToolchainFrameworkPropertyTest {
  @Test
  fun `the framework is read back from the properties, a null one changes nothing`() {
    val properties = ToolchainDescription.emptyProperties.withPythonToolchainFramework(PythonToolchainFramework.POETRY)
    assertEquals(PythonToolchainFramework.POETRY, properties.getPythonToolchainFramework())
    assertEquals(properties, properties.withPythonToolchainFramework(null))
    assertNull(ToolchainDescription.emptyProperties.getPythonToolchainFramework())
  }

  @Test
  fun `test frameworks are named in lower case`() {
    assertEquals(listOf("pytest", "unittest"), TestFramework.entries.map { it.toString() })
  }
}
