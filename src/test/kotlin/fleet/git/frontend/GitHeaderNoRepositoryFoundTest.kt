package fleet.git.frontend

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.compose.theme.LocalTheme
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.layout
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.frontend.ui.layout.window.LocalWindowLayoutEntity
import fleet.git.common.RepositoryDiscoveryState
import fleet.git.common.RepositoryDiscoveryStatus
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import kotlinx.collections.immutable.persistentMapOf
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class GitHeaderNoRepositoryFoundTest {
  // A folder that is no git repository: discovery found none ("Discovered 0 repositories"), yet the header said
  // "Detecting git…" for good, an empty list of repositories being taken for a search still under way.
  @Test
  fun `the header shows no git widget once discovery found no repository`() {
    val kernel = Transactor()
    val root = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
    val window = kernel.changeBlocking {
      new(RepositoryDiscoveryState) { it[RepositoryDiscoveryState.repositoryStatusAttr] = persistentMapOf(root to RepositoryDiscoveryStatus.NotFound) }
      createWindow()
    }
    var colors = emptySet<Int>()
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scope = PluginScope(FrontendUiPlugin, kernel)
        val scene = ImageComposeScene(300, 30, Density(1f))
        scene.setContent {
          CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME), LocalPluginScope provides scope, LocalWindowEntity provides window,
                                   LocalWindowLayoutEntity provides window.layout() as FleetWindowLayoutEntity) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.branchSelector(scope) }
          }
        }
        val map = scene.render().toComposeImageBitmap().toPixelMap()
        colors = (0 until 300).flatMap { x -> (0 until 30).map { y -> map[x, y].toArgb() } }.toSet()
        scene.close()
      }
    }
    assertEquals(1, colors.size, "nothing is drawn")
  }
}
