/*
 * Contract for a run tree node: mutable title, optional ordering and status, plus output.
 */
package fleet.common.run.api

import fleet.common.run.api.output.EntityWithOutput

interface RunNodeEntity : EntityWithOutput {
  var title: String
  var order: Long?
  var status: RunNodeStatus
}
