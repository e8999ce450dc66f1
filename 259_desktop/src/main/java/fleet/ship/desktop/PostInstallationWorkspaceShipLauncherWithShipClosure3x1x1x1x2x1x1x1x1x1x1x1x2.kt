/*
 * Runs every post-install hook for one install type inside a local workspace, then quits the
 * process. invoke waits for the workspace, then does the rest with that workspace's transactor as
 * the kernel context: it waits for plugins, looks up hooks by postInstall.type, launches each hook
 * and logs the elapsed time.
 */
package fleet.ship.desktop

import fleet.common.ship.postInstallHooks
import fleet.dock.api.DockExit
import fleet.dock.connectors.PostInstall
import fleet.kernel.KernelContextElement
import fleet.kernel.plugins.waitForPlugins
import fleet.workspace.LocalWorkspace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

internal class PostInstallationWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x1x1x2(
    private val localWorkspaceDeferred: Deferred<LocalWorkspace>,
    private val postInstall: PostInstall,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val workspace = localWorkspaceDeferred.await()
        val workspaceKernel = workspace.transactor
        // waitForPlugins and the hook lookup both run with the workspace transactor as the kernel
        // context.
        withContext(KernelContextElement(workspaceKernel)) {
            waitForPlugins()
            val hooks = postInstallHooks(postInstall.type)
            val logger = PostInstallationWorkspaceShipLauncher.logger
            if (logger.isInfoEnabled) {
                logger.info("Running post-installation hooks of type '${postInstall.type}': $hooks")
            }
            val start = System.currentTimeMillis()
            // Each hook runs in its own child so one failing hook does not cancel the others
            supervisorScope {
                for (hook in hooks) {
                    launch { hook() }
                }
            }
            // supervisorScope returns only after every launched hook has finished, so this elapsed
            // time covers all hooks.
            val time = System.currentTimeMillis() - start
            if (logger.isInfoEnabled) {
                logger.info("Post Install Hooks finished in $time ms, exiting.")
            }
            // The !! throws if the context has no DockExit. Because supervisorScope does not
            // rethrow failures of launched children, quit(0) is reached even when a hook fails.
            coroutineContext[DockExit]!!.quit(0)
        }
    }
}
