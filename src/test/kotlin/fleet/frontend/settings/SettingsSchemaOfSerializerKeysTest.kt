package fleet.frontend.settings

import com.jetbrains.rhizomedb.asOf
import fleet.common.settings.SettingsLocation
import fleet.git.frontend.GitSettingsKeys
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.schema.common.ObjectSchema
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertTrue

class SettingsSchemaOfSerializerKeysTest {
  private class GitUserSettingPlugin : Plugin<Unit> {
    override val key get() = Companion

    companion object : Plugin.Key<Unit>

    override fun ContributionScope.load(pluginScope: PluginScope) {
      settings { setting(GitSettingsKeys.userMapping) }
    }
  }

  // Ctrl+Space in the settings JSON file showed nothing ("saga failed: NullPointerException"): the schema of the file
  // names every registered key with its schema, and git.user (made with a serializer, given no schema) had none.
  @Test
  fun `the settings file's schema names a registered key made with a serializer`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    loadPlugins(this, listOf(GitUserSettingPlugin()))
    asOf(transactor().lastKnownDb) {
      val schema = settingsSchema(setOf(SettingsLocation.LOCAL), includeLanguages = false) as ObjectSchema
      assertTrue(schema.properties.any { it.key == "git.user" })
    }
    coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
  }
}
