/*
 * Keeps the last successful quick-fix response and a failure, both nullable.
 */
package fleet.frontend.code.daemon.ui

import fleet.protocol.code.daemon.DaemonApi

data class IntentionResultState(
  val lastSuccessfulResult: DaemonApi.QuickFixResponse?,
  val failure: Throwable?,
)
