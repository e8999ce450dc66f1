package fleet.common.plugins

import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginRepository
import fleet.bundles.PluginSet
import fleet.bundles.PluginVersion
import fleet.common.settings.FileSettingsPropertyEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SharedSettingsFile
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.util.UID
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class RepositoriesFlowFromSettingsTest {
  private fun plugin(name: String) = PluginDescriptor(PluginName(name), PluginVersion(1, 0, 0))

  // "plugins.repositories" with two local repositories gave only the first: the default and the second were dropped.
  @Test
  fun `each configured repository is composed with the default`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val dir = Files.createTempDirectory("repos")
    val paths = listOf("a", "b").map { name ->
      dir.resolve("$name.json").also { Files.writeString(it, defaultJson.encodeToString(PluginSet.serializer(), PluginSet(emptySet(), setOf(plugin(name))))) }
    }
    val descriptors = paths.map { PluginRepositoryDescriptor.LocalRepository(it.toString()) }
    change {
      val file = new(SharedSettingsFile) { it[SharedSettingsFile.locationAttr] = SettingsFileLocation.Local }
      new(FileSettingsPropertyEntity) {
        it[FileSettingsPropertyEntity.fileEntityAttr] = file
        it[FileSettingsPropertyEntity.idAttr] = UID.random() to PluginsRepositoriesKey.key
        it[FileSettingsPropertyEntity.indexAttr] = SettingsFileLocation.Local to PluginsRepositoriesKey.key
        it[FileSettingsPropertyEntity.keyAttr] = PluginsRepositoriesKey.key
        it[FileSettingsPropertyEntity.contextsAttr] = emptySet()
        it[FileSettingsPropertyEntity.valueAttr] = defaultJson.encodeToJsonElement(ListSerializer(PluginRepositoryDescriptor.serializer()), descriptors)
      }
    }
    val default = object : PluginRepository {
      override suspend fun getPluginVersions(name: PluginName) = if (name.name == "default") listOf(plugin("default")) else emptyList()
    }
    val repository = repositoriesFlowFromSettings(false, default).first()
    assertEquals(listOf("default", "a", "b"), listOf("default", "a", "b").filter { repository.getPluginVersions(PluginName(it)).isNotEmpty() })
  }
}
