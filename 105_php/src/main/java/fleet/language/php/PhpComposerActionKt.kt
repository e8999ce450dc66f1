/*
 * Defines an action that runs 'composer install' for a PHP project root, and the suspend function
 * that performs the run with progress reporting. The action's dynamic block makes it available
 * only when there is exactly one non-ignored project root served by a PHP service, both the PHP
 * and Composer executables are configured for it, and the root is ready for requests. Its callback
 * asks the PHP API for the install arguments and passes them to runComposerInstall. That function
 * resolves the host and runs composer with a five-minute timeout. It retries through the PHP
 * executable on IOException and shows an error notification on a non-success exit status.
 */
package fleet.language.php

import com.jetbrains.rhizomedb.entities
import fleet.api.ProjectRootStatus
import fleet.api.ProtocolPath
import fleet.api.getSeparator
import fleet.api.isReadyForRequests
import fleet.api.isSuccess
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.all
import fleet.common.withProgress
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.errorsCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.kernel.waitForNotNullWithTimeout
import fleet.php.protocol.PHP_COMPOSER_EXECUTABLE_KEY
import fleet.php.protocol.PHP_EXECUTABLE_KEY
import fleet.php.protocol.PhpApi
import fleet.toolchain.common.api.get
import fleet.util.logging.KLoggers
import java.io.IOException
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.withTimeout
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.buildAction

private val logger = KLoggers.logger {}

fun ContributionScope.createComposerInstallAction(): Action {
  return buildAction(ActionId("php/run-composer-install"), "Run 'composer install'") {
    dynamic {
      // Pairs each PHP service with every non-ignored root status of its provider; two or more
      // roots yield several pairs, so singleOrNull gives null and the action is not offered.
      val (phpService, rootStatusEntity) = all(PhpApi).flatMap { service ->
        SharedProjectRootStatusEntity.providerAttr.entities(service.provider)
          .filterNot { it.status is ProjectRootStatus.Ignored }
          .map { service to it }
      }.singleOrNull() ?: return@dynamic
      val phpExec = get(PHP_EXECUTABLE_KEY, rootStatusEntity.root)
      val composer = get(PHP_COMPOSER_EXECUTABLE_KEY, rootStatusEntity.root)
      if (phpExec == null || composer == null || !rootStatusEntity.status.isReadyForRequests) return@dynamic
      callback {
        contributorScope.saga(phpService.provider, rootStatusEntity) {
          val api = phpService.api
          // A null argument list from the API ends the saga without starting any process.
          val commands = api.getComposerInstallArguments(rootStatusEntity.root.id) ?: return@saga
          runComposerInstall(
            projectRoot = rootStatusEntity.root,
            phpPath = phpExec.fileAddress.path,
            composerPath = composer.fileAddress.path,
            commands = commands
          )
        }
      }
    }
  }
}

suspend fun runComposerInstall(
  projectRoot: SharedProjectRootEntity,
  phpPath: ProtocolPath,
  composerPath: ProtocolPath,
  commands: List<String>,
) {
  withProgress("Running 'composer install'") {
    val host = waitForNotNullWithTimeout { PhpComposerActionRunComposerInstallHostClosure2x1(projectRoot)() }

    val workingDir = projectRoot.fileAddress.path
    // The composer path segments are joined with the separator for the host's OS, since the path
    // is handed to a process on that host.
    val composerString = composerPath.joinToString(host.os.getSeparator())
    val output = try {
      withTimeout(5.minutes, PhpComposerActionRunComposerInstallExecResultClosure2x1(host, composerString, commands, workingDir))
    }
    catch (e: IOException) {
      logger.warn(e) { "Failed to run composer install with $composerPath - will fall back to php command." }
      withTimeout(5.minutes, PhpComposerActionRunComposerInstallExecResultClosure2x3(host, phpPath, composerString, commands, workingDir))
    }

    // A failed exit is logged and shown as an error notification with trimmed stdout and stderr;
    // nothing is thrown to the caller.
    if (!output.exitStatus.isSuccess) {
      logger.warn { "Composer install failed with code ${output.exitStatus}. Output was: ${output.stdoutString()}; ${output.stderrString()}" }
      change {
        showNotification(
          category = errorsCategory,
          title = "Running 'composer install' failed",
          icon = NotificationIcon.error,
          body = "Composer exited with code ${output.exitStatus}. \n\nProcess output: ${(output.stdoutString() + "\n\n" + output.stderrString()).trim()}"
        )
      }
    }
  }
}
