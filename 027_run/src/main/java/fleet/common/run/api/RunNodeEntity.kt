/*
 * Run node with a title, a status and a nullable order, plus EntityWithOutput and SharedEntity
 * members.
 */
package fleet.common.run.api

import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.SharedEntity

interface RunNodeEntity : EntityWithOutput, SharedEntity {
  var title: String
  var status: RunNodeStatus
  var order: Long?
}
