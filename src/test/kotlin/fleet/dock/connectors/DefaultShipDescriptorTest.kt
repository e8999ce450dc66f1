package fleet.dock.connectors

import fleet.dock.api.DockPath
import fleet.dock.api.DockPaths
import fleet.dock.api.LocalStorage
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipVersion
import fleet.dock.api.putString
import kotlinx.serialization.json.Json
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals

class DefaultShipDescriptorTest {
  private class MemoryStorage : LocalStorage {
    val values = HashMap<String, String>()
    override val global: LocalStorage get() = this
    override fun get(key: String): String? = values[key]
    override fun put(key: String, value: String?) {
      if (value == null) values.remove(key) else values[key] = value
    }
  }

  private fun paths(descriptorFile: Path?) = object : DockPaths {
    @Suppress("UNCHECKED_CAST")
    override fun <T> getPath(key: DockPath<T>): T? = if (key == DockPathKeys.defaultShipDescriptorPath) descriptorFile as T? else null
  }

  private fun storageWith(descriptor: ShipDescriptor) = MemoryStorage().apply {
    putString(LOCAL_SHIP_DESCRIPTOR_KEY, Json.encodeToString(ShipPluginDescriptorSerializer(), descriptor))
  }

  private val bundled = ShipDescriptor(ShipVersion("1.40.0"), requiredDockApiVersion = "7")
  private val updated = ShipDescriptor(ShipVersion("1.41.2"), requiredDockApiVersion = "7")

  private fun bundledFile(): Path =
    Files.createTempFile("ship", ".json").also { Files.writeString(it, Json.encodeToString(ShipPluginDescriptorSerializer(), bundled)) }

  @Test
  fun `an updated ship for this dock API wins when auto-update is on`() {
    assertEquals(updated, getDefaultShipDescriptor(storageWith(updated), "7", paths(bundledFile()), shipAutoUpdateEnabled = true))
  }

  @Test
  fun `an updated ship is ignored when auto-update is off or it needs another dock API`() {
    assertEquals(bundled, getDefaultShipDescriptor(storageWith(updated), "7", paths(bundledFile()), shipAutoUpdateEnabled = false))
    assertEquals(bundled, getDefaultShipDescriptor(storageWith(updated), "8", paths(bundledFile()), shipAutoUpdateEnabled = true))
  }

  @Test
  fun `without a bundled descriptor the dock runs a build from sources for its own API`() {
    val descriptor = getDefaultShipDescriptor(MemoryStorage(), "7", paths(null), shipAutoUpdateEnabled = true)
    assertEquals(ShipDescriptor(ShipVersion(SNAPSHOT_SHIP_VERSION), requiredDockApiVersion = "7"), descriptor)
  }
}
