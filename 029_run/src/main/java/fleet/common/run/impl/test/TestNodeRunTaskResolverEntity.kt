/*
 * Declares an entity with three mutable attributes: an indexed task type, a smart-mode flag, and
 * the resolver to use.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.protocol.run.TaskType

interface TestNodeRunTaskResolverEntity : LegacyEntity {

  @Indexed
  var taskType: TaskType

  var requiresSmartMode: Boolean

  var resolver: TestNodeRunTaskResolver

}
