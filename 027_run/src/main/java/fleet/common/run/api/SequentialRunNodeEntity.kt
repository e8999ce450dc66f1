/*
 * Run node that owns a set of child nodes, deleted along with it.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.Many

interface SequentialRunNodeEntity : RunNodeEntity {
  @Many
  @CascadeDelete
  val nodes: Set<RunNodeEntity>
}
