/*
 * Renders the button shown when the Docker daemon is not running, and drives the attempt to start
 * it. A click disables the button, runs the state's fix in the plugin scope, then polls
 * checkDockerState until the daemon reports AllInPlace or the retries run out. The result of the
 * check is written back to the view entity through updateState. The triedToLaunch cell is shared
 * with the caller and changes the button text after a failed attempt.
 */
package fleet.docker.frontend

import androidx.compose.runtime.Composable

import fleet.common.ExecService
import fleet.compose.theme.components.Button
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state

/**
 * Must only be built while checkState is CheckState.DaemonNotRunning, because both casts below
 * throw otherwise.
 */
internal class DockerViewEntityRenderDockerViewEntityClosure1x3(private val checkState: CheckState,
                                                                private val triedToLaunch: StateCell<Boolean>,
                                                                private val pluginScope: PluginScope,
                                                                private val execApi: ExecService,
                                                                private val socketFile: String,
                                                                private val window: WindowEntity,
                                                                private val dockerViewEntity: DockerViewEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Local flag that starts false; while it is true the button is disabled, so the launch cannot
    // be started twice at once.
    val executionInProgress = context.state { false }
    val execInProgressValue = context.read(executionInProgress)

    // The label depends on both the running flag and whether a launch was already tried, so it is
    // recomposed when either cell changes.
    context.Button(text = (checkState as CheckState.DaemonNotRunning).buttonText(execInProgressValue,
                                                                                 context.read(triedToLaunch)),
                   enabled = !execInProgressValue,
                   onClick = {
                     executionInProgress.update(DockerViewEntityRenderDockerViewEntityClosure1x3x1x1)

                     pluginScope.launch {
                       // Read again inside the coroutine; this relies on checkState still being
                       // DaemonNotRunning, as the cast above does.
                       val fix = (checkState as CheckState.DaemonNotRunning).fix
                       fix()
                       // Poll the daemon a few times after trying to start it
                       repeat(5) {
                         val check = checkDockerState(execApi,
                                                      socketFile,
                                                      window)
                         if (check is CheckState.AllInPlace) {
                           // On success this records the new state and stops polling.
                           updateState(dockerViewEntity, check)
                           return@launch
                         }
                         else {
                           // Waits only after a failed check: five failures mean 20 seconds of
                           // waiting before the final check below.
                           delay(4000)
                         }
                       }

                       // A sixth check after the loop decides the final state whatever it reports.
                       val lastCheck = checkDockerState(execApi,
                                                        socketFile,
                                                        window)
                       // triedToLaunch is updated only when the daemon is still not running; any
                       // other result is just recorded.
                       if (lastCheck is CheckState.DaemonNotRunning) {
                         triedToLaunch.update(DockerViewEntityRenderDockerViewEntityClosure1x3x1x2x2)
                       }
                       updateState(dockerViewEntity, lastCheck)
                     }
                   })
  }
}
