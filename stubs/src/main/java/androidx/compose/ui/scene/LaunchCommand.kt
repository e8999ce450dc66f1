// Stand-in for LaunchCommand and LocalLaunchCommandSendChannel of the IDE maker's Compose fork: the launch requests that views send to the loop running their jobs.
package androidx.compose.ui.scene

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.ID
import elnovia.ui.core.OffshoreContext
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/** A request about the job of one view, named by [id]. */
sealed class LaunchCommand {
  abstract val id: ID

  /** Runs [action] as the job [id], cancelling the one it replaces. */
  class ScheduleLaunch(override val id: ID, val action: suspend OffshoreContext.() -> Unit) : LaunchCommand()

  /** Cancels the job [id], if it runs. */
  class Cancel(override val id: ID) : LaunchCommand()
}

/**
 * Where views send their launch commands; with no provider the commands are run by a loop of
 * their own on the default dispatcher.
 */
val LocalLaunchCommandSendChannel: ProvidableCompositionLocal<SendChannel<LaunchCommand>> =
  staticCompositionLocalOf { DefaultLaunchCommands.channel }

private object DefaultLaunchCommands {
  val channel: Channel<LaunchCommand> = Channel(Channel.UNLIMITED)

  init {
    CoroutineScope(SupervisorJob() + Dispatchers.Default).runLaunchCommands(channel)
  }
}

/**
 * Runs the commands received on [commands] in this scope until the channel closes: one job per id. The jobs are
 * supervised: one that fails leaves the others (those of the other views) running.
 */
fun CoroutineScope.runLaunchCommands(commands: ReceiveChannel<LaunchCommand>): Job = launch {
  val jobs = ConcurrentHashMap<ID, Job>()
  supervisorScope {
    for (command in commands) {
      jobs.remove(command.id)?.cancel()
      if (command is LaunchCommand.ScheduleLaunch) {
        val job = launch { OffshoreContext.(command.action)() }
        jobs[command.id] = job
        job.invokeOnCompletion { jobs.remove(command.id, job) }
      }
    }
  }
}
