package fleet.mercury.frontend.logcat

import fleet.kernel.plugins.ContributionScope

/**
 * Registers the Logcat view type and the run-output markup that links a run's device line to its Logcat, in this
 * contribution scope.
 */
fun ContributionScope.logcat() {
  logcatViewType()
  logcatRunOutputMarkupProcessor()
}
