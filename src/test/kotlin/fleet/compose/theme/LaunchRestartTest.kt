package fleet.compose.theme

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.scene.LaunchCommand
import androidx.compose.ui.scene.LocalLaunchCommandSendChannel
import elnovia.ElnoviaContext
import kotlinx.coroutines.channels.Channel
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class LaunchRestartTest {
  @Suppress("DEPRECATION")
  @Test
  fun `a launch for new deps replaces the job of the same call site`() {
    val commands = Channel<LaunchCommand>(Channel.UNLIMITED)
    val query = mutableStateOf("t")
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(100, 100)
      scene.setContent {
        CompositionLocalProvider(LocalLaunchCommandSendChannel provides commands) {
          ElnoviaContext.Root.launchRestart(query.value) {}
        }
      }
      scene.render()
      query.value = "text"
      scene.render()
      scene.close()
    }
    val launches = generateSequence { commands.tryReceive().getOrNull() }.filterIsInstance<LaunchCommand.ScheduleLaunch>().toList()
    assertEquals(2, launches.size)
    assertEquals(launches[0].id, launches[1].id)
  }
}
