/*
 * Runs, as a suspending step, the setup that pairs a browser run task with the Gradle run that
 * produced previousOutput. It finds the root run node and its request, creates the browser task,
 * then links how the two tasks are deleted and stopped. The browser request and configuration made
 * by setupBrowserTask feed both later calls, so that call must come first.
 */
package fleet.mercury.workspace.compose

import fleet.common.run.api.root
import fleet.common.run.api.requestEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput

import kotlinx.coroutines.CoroutineScope

internal class WebAddDebugParametersOutputProcessorProcessOutputClosure2x1(
    private val previousOutput: RunOutput,
    private val processor: WebAddDebugParametersOutputProcessor,
    private val ranGradleTaskName: String,
    private val applicationUrl: String,
    private val runTask: RunTask,
    private val mercuryWorkspacePluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Links are made against the root of the run node tree, not the node that wrote this
        // output.
        val originalTaskRunNodeEntity = previousOutput.runNodeEntity.root
        val originalTaskRequestEntity = waitForNotNull {
            originalTaskRunNodeEntity.requestEntity()
        }

        val (browserRunTaskRequestEntity, browserRunTaskConfiguration) = processor.setupBrowserTask(
            ranGradleTaskName,
            applicationUrl,
            runTask,
            originalTaskRequestEntity,
            previousOutput,
        )

        processor.setupCascadeDeleteForGradleAndBrowserTask(
            browserRunTaskRequestEntity,
            originalTaskRunNodeEntity,
        )

        // When the user stops Gradle run task, stop corresponding browser run task
        processor.setupCascadeStopForGradleAndBrowserTask(
            mercuryWorkspacePluginScope,
            browserRunTaskConfiguration,
            browserRunTaskRequestEntity,
            previousOutput,
        )
    }
}
