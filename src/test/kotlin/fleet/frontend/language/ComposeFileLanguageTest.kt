package fleet.frontend.language

import com.jetbrains.rhizomedb.Database
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.yaml.YamlPlugin
import fleet.language.yaml.yamlLanguageId
import fleet.workspace.fs.fileNameMatchersExt
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class ComposeFileLanguageTest {
  @Test
  fun `a docker-compose file is YAML by its media type's syntax`() {
    val db = Database()
    db.change {
      // the workspace's file name matchers (docker-compose.yml is text/docker-compose+yaml), YAML's registration
      val pluginScope = PluginScope(YamlPlugin().key, EmptyCoroutineContext)
      ContributionScopeImpl(this, pluginScope).apply {
        fileNameMatchersExt()
        with(YamlPlugin()) { load(pluginScope) }
      }
    }
    assertEquals(yamlLanguageId, db.read { languageByFileName("docker-compose.yml", null)?.languageId })
  }
}
