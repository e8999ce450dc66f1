/*
 * Runs one run configuration against a single destination. When performed, it starts the
 * configuration inside a saga tied to the Xcode project root and the configuration, passing
 * metadata that names that destination and adds MERCURY_SKIP_RUNNING_META.
 */
package fleet.mercury.frontend.execution

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunConfigEntity
import fleet.frontend.run.api.runConfigNode
import fleet.kernel.saga
import fleet.mercury.protocol.MERCURY_SKIP_RUNNING_META
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.plugins.runDestination.protocol.runTaskDestinationsMeta
import elnovia.model.PerformScope

/**
 * Both constructor values are captured once, so every invocation runs the same configuration
 * against the same destination.
 */
internal class MercuryBuildBuildXcodeProjectActionClosure1x1x1(
  private val runConfigsWithFirstDestination: Pair<RunConfigEntity, RunDestination>,
  private val xcodeProjectRoot: SharedProjectRootEntity
  ) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    scope.run {
      val (runConfig, firstDestination) = runConfigsWithFirstDestination
      coroutineScope.saga(xcodeProjectRoot, runConfig) {
        // skipping running in progress check
        runConfigNode(runConfig, activate = false, metaData = mapOf(runTaskDestinationsMeta(listOf(firstDestination)), MERCURY_SKIP_RUNNING_META))
      }
    }
  }
}
