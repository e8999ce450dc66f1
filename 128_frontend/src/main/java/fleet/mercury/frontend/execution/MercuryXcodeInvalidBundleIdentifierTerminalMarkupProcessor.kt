package fleet.mercury.frontend.execution

import andel.text.TextFragmentCharSequence
import andel.text.TextLine
import andel.text.TextRange
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.plugins.PluginScope
import fleet.mercury.frontend.util.setBundleIdentifierAction
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeTestRunTask
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate

/**
 * Marks the Xcode build error about a bundle identifier that cannot be registered to the development team; a click
 * on it opens the goto panel that sets another bundle identifier for the run task's target (see
 * [setBundleIdentifierAction]), in the plugin's scope.
 */
class MercuryXcodeInvalidBundleIdentifierTerminalMarkupProcessor(private val pluginScope: PluginScope) : MercuryRunTaskTerminalMarkupProcessor(
  supportedRunTaskTypes = arrayOf(
    XcodeAppRunTask.TYPE,
    XcodeTestRunTask.TYPE,
  )
) {
  companion object {
    private val NOT_AVAILABLE_PATTERN = Regex("""error: Failed Registering Bundle Identifier: The app identifier "(.*)" cannot be registered to your development team because it is not available\. Change your bundle identifier to a unique string to try again\.""")
  }

  override fun findMatchResult(chars: TextFragmentCharSequence): MatchResult? =
    NOT_AVAILABLE_PATTERN.find(chars)

  override suspend fun onClick(
    popup: StateCell<(ElnoviaContext) -> Unit?>,
    line: TextLine,
    targetRange: TextRange,
    outputHolderEntity: EntityWithOutput?,
    runTaskRequestEntity: RunTaskRequestEntity,
    projectRootEntity: SharedProjectRootEntity
  ): Propagate {
    setBundleIdentifierAction(pluginScope, projectRootEntity, runTaskRequestEntity.runTask)
    return Propagate.STOP
  }
}
