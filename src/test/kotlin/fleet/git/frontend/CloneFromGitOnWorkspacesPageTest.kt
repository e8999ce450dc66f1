package fleet.git.frontend

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.new
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.Filesystem
import fleet.compose.theme.LocalTheme
import fleet.dock.connectors.CommonWelcomeScreenItemKeys
import fleet.frontend.LocalPluginScope
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesEmptyStateItem
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlinx.coroutines.CoroutineExceptionHandler

class CloneFromGitOnWorkspacesPageTest {
  // Git Clone (Actions) and the welcome screen's Clone from Git… open the Workspaces page with the "git" action, which
  // shows the git plugin's clone item there. No host is provided on that page (it is this machine's): the item reads
  // none and clones into a local workspace; it must not fail with "No ship host is provided here".
  @Test
  fun `the Workspaces page shows the clone item without a ship host`() {
    val kernel = Transactor()
    kernel.changeBlocking {
      new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = Filesystem } // as CommonPlugin does
      new(WelcomeScreenItemExtensionEntity) {
        it[WelcomeScreenItemExtensionEntity.keyAttr] = CommonWelcomeScreenItemKeys.git
        it[WelcomeScreenItemExtensionEntity.itemAttr] = CloneFromGitEmptyStateItem()
      }
    }
    var failure: Throwable? = null
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        // The page recomposes on the clone item after its first frame; that composition's failures go to this handler.
        val scene = ImageComposeScene(800, 600, Density(1f), coroutineContext = CoroutineExceptionHandler { _, e -> failure = e })
        scene.setContent {
          CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME), LocalPluginScope provides PluginScope(GitPlugin, kernel)) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
              with(WorkspacesEmptyStateItem) { context.renderDetail(mapOf("action" to "git")) }
            }
          }
        }
        runCatching { repeat(3) { scene.render(it * 20_000_000L) } }.onFailure { failure = it }
        scene.close()
      }
    }
    failure?.let { throw it }
  }
}
