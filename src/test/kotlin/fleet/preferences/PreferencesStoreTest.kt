package fleet.preferences

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class PreferencesStoreTest {
  @Test
  fun `a value set is read back after the store is opened again`() {
    val file = Files.createTempDirectory("prefs").resolve("fleet.properties")
    PreferencesStore(file)["fleet.test.value"] = "42"
    assertEquals("42", PreferencesStore(file)["fleet.test.value"])
    PreferencesStore(file)["fleet.test.value"] = null
    assertNull(PreferencesStore(file)["fleet.test.value"])
  }

  @Test
  fun `a system property wins over the preferences file`() {
    val file = Files.createTempDirectory("prefs").resolve("fleet.properties")
    FleetPreferences.reset(file)
    try {
      setFleetProperty("fleet.test.prop", "file")
      assertEquals("file", fleetProperty("fleet.test.prop"))
      System.setProperty("fleet.test.prop", "system")
      assertEquals("system", fleetProperty("fleet.test.prop"))
    }
    finally {
      System.clearProperty("fleet.test.prop")
      FleetPreferences.reset()
    }
  }
}
