package fleet.compose

import androidx.compose.ui.scene.LaunchCommand
import androidx.compose.ui.scene.runLaunchCommands
import elnovia.ID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals

class LaunchCommandsTest {
  @Test
  fun `a launch under a running id cancels the job it replaces`(): Unit = runBlocking {
    val commands = Channel<LaunchCommand>(Channel.UNLIMITED)
    val loop = runLaunchCommands(commands)
    val id = ID()
    val firstStarted = CompletableDeferred<Unit>()
    val firstCancelled = CompletableDeferred<Unit>()
    val secondRan = CompletableDeferred<String>()
    commands.send(LaunchCommand.ScheduleLaunch(id) {
      firstStarted.complete(Unit)
      try { awaitCancellation() } finally { firstCancelled.complete(Unit) }
    })
    withTimeout(5000) { firstStarted.await() }
    commands.send(LaunchCommand.ScheduleLaunch(id) { secondRan.complete("second") })
    withTimeout(5000) { firstCancelled.await() }
    assertEquals("second", withTimeout(5000) { secondRan.await() })
    commands.close()
    loop.join()
  }

  @Test
  fun `cancel stops the job of its id`(): Unit = runBlocking {
    val commands = Channel<LaunchCommand>(Channel.UNLIMITED)
    val loop = runLaunchCommands(commands)
    val id = ID()
    val started = CompletableDeferred<Unit>()
    val cancelled = CompletableDeferred<Unit>()
    commands.send(LaunchCommand.ScheduleLaunch(id) {
      started.complete(Unit)
      try { awaitCancellation() } finally { cancelled.complete(Unit) }
    })
    withTimeout(5000) { started.await() }
    commands.send(LaunchCommand.Cancel(id))
    withTimeout(5000) { cancelled.await() }
    commands.close()
    loop.join()
  }
}
