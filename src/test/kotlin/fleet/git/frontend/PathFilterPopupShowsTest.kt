package fleet.git.frontend

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.compose.theme.LocalTheme
import fleet.frontend.FrontendPlugin
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.LocalDurableCells
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNull

class PathFilterPopupShowsTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  // History › the path filter: the popup failed to show, "SimpleElnoviaContext cannot be cast to FocusTargetScope".
  @Test
  fun `the path filter popup of the history shows`() {
    val kernel = Transactor()
    val pluginScope = PluginScope(FrontendPlugin, kernel)
    val list = kernel.changeBlocking {
      val worktree = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = worktree
        it[SharedRepositoryEntity.DotGitPathAttr] = worktree
      }
      createCommitList(RepositoryEntity(shared, GitRef.Commit(Oid("0123456789abcdef0123456789abcdef01234567"), "0123456")))
    }
    val filters = FiltersState(Var(TextInputData()), Var(TextInputData()), Var(TextInputData()), Var(TextInputData()))
    var failure: Throwable? = null
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(400, 300)
        failure = runCatching {
          scene.setContent {
            CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME), LocalPluginScope provides pluginScope, LocalDurableCells provides HashMap()) {
              ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.pathFilterPopup(pluginScope, list, filters) }
            }
          }
          scene.render()
        }.exceptionOrNull()
        scene.close()
      }
    }
    assertNull(failure)
  }
}
