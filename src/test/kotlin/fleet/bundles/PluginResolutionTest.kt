package fleet.bundles

import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PluginResolutionTest {
  private fun v(s: String) = PluginVersion.fromString(s)
  private fun plugin(name: String, version: String, vararg deps: Pair<String, String>) =
    PluginDescriptor(PluginName(name), v(version), deps.associate { PluginName(it.first) to v(it.second) },
                     compatibleShipVersionRange = VersionRange(v("1.40.0"), v("1.41.0")))

  @Test
  fun `versions compare by numbers and a suffix comes first`() {
    assertTrue(v("1.10.0") > v("1.9.3"))
    assertTrue(v("1.2.0-rc1") < v("1.2.0"))
    assertEquals(v("1.2"), v("1.2.0"))
  }

  @Test
  fun `later commands override earlier ones`() {
    val a = PluginName("a")
    val requested = calculateRequestedPlugins(PluginsConfig(listOf(PluginCommand.Add(a), PluginCommand.Remove(a), PluginCommand.Add(PluginName("b")))))!!
    assertEquals(setOf(PluginName("b")), requested.requestedVersions.keys)
    assertEquals(setOf(a), requested.forbidInstallation)
  }

  @Test
  fun `resolution takes the highest compatible version with its dependencies and reports what is missing`(): Unit = runBlocking {
    val repo = PluginSet(emptySet(), setOf(
      plugin("app", "1.0.0", "lib" to "2.0.0"),
      plugin("app", "1.1.0", "lib" to "2.1.0"),
      plugin("lib", "2.1.5"),
      plugin("lib", "3.0.0").copy(compatibleShipVersionRange = VersionRange(v("2.0.0"))),
    )).asPluginRepository()
    val config = PluginsConfig(listOf(PluginCommand.Add(PluginName("app")), PluginCommand.Add(PluginName("missing"))))
    val result = resolveWorkspacePlugins(config, v("1.40.2"), repo)
    assertEquals(mapOf("app" to "1.1.0", "lib" to "2.1.5"), result.config.bundlesToLoad.associate { it.name.name to it.version.presentableText })
    assertEquals(listOf(PluginResolutionResult.Problem.PluginNotFound(PluginName("missing"), null)), result.problems)
  }
}
