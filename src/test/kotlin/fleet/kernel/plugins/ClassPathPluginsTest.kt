package fleet.kernel.plugins

import fleet.bundles.LayerSelector
import fleet.bundles.PluginName
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ClassPathPluginsTest {
  @Test
  fun `the ship's own plugins go to the layer their package names, other plugins to none`() {
    assertEquals(LayerSelector("workspace"), shipLayerOf("fleet.workspace.WorkspacePlugin"))
    assertEquals(LayerSelector("common"), shipLayerOf("fleet.common.CommonPlugin"))
    assertEquals(LayerSelector("frontend"), shipLayerOf("fleet.frontend.FrontendPlugin"))
    assertEquals(LayerSelector("frontend"), shipLayerOf("fleet.frontend.ui.FrontendUiPlugin"))
    assertNull(shipLayerOf("fleet.workspace.debug.DebugWorkspacePlugin"))
    assertNull(shipLayerOf("fleet.git.workspace.GitWorkspacePlugin"))
    assertNull(shipLayerOf("fleet.WorkspacePlugin"))
  }

  @Test
  fun `other plugins are grouped in bundles by their package up to its layer name`() {
    val set = classPathPluginSet(listOf("fleet.git.workspace.GitWorkspacePlugin", "fleet.git.frontend.GitPlugin",
                                        "fleet.language.java.JavaPlugin", "fleet.workspace.WorkspacePlugin"))
    val layers = set.plugins.associate { it.name to it.parts!!.layers.mapValues { (_, layer) -> layer.modules } }
    assertEquals(mapOf(
      PluginName("fleet.git") to mapOf(LayerSelector("frontend") to setOf("fleet.git.frontend"),
                                       LayerSelector("workspace") to setOf("fleet.git.workspace")),
      PluginName("fleet.language.java") to mapOf(LayerSelector("frontend") to setOf("fleet.language.java")),
    ), layers)
  }

  @Test
  fun `a bundle depends on the other bundles whose packages its code refers to`() {
    val refs = mapOf("fleet.git.frontend" to setOf("fleet.plugins.misc.frontend.settings", "fleet.frontend.settings", "fleet.git.frontend.log"))
    val set = classPathPluginSet(listOf("fleet.git.frontend.GitPlugin", "fleet.plugins.misc.frontend.MiscPlugin")) { packages ->
      packages.flatMap { refs[it].orEmpty() }.toSet()
    }
    val deps = set.plugins.associate { it.name to it.deps.keys }
    assertEquals(mapOf(PluginName("fleet.git") to setOf(PluginName("fleet.plugins.misc")), PluginName("fleet.plugins.misc") to emptySet()), deps)
  }
}
