/*
 * Lists the states of a run node and marks which ones are terminal.
 */
package fleet.common.run.api

enum class RunNodeStatus(val terminal: Boolean) {
  NOT_STARTED(false),

  RUNNING(false),

  SUSPEND(false),

  STOPPED(true),

  SUCCEED(true),

  FAILED(true)
}
