package fleet.frontend.fsd

import com.jetbrains.rhizomedb.Database
import fleet.frontend.FrontendPlugin
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.workspace.fs.fileNameMatchersExt
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class ComposeFileIconTest {
  @Test
  fun `a docker-compose file gets the compose icon`() {
    val db = Database()
    db.change {
      // the workspace's file name matchers (docker-compose.yml is text/docker-compose+yaml) and the frontend's icons
      ContributionScopeImpl(this, PluginScope(FrontendPlugin, EmptyCoroutineContext)).run {
        fileNameMatchersExt()
        fileIconsExt()
      }
    }
    assertEquals(IconKeys.FileTypes.dockerCompose, db.read { fileIcon("docker-compose.yml", null) })
  }
}
