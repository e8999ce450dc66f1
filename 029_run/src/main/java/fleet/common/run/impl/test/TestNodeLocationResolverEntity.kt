/*
 * Declares an entity that pairs a test node location resolver with a task type, indexed by that
 * type, plus a smart-mode flag.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.common.run.api.test.TestNodeLocationResolver
import fleet.protocol.run.TaskType

interface TestNodeLocationResolverEntity : LegacyEntity {
  @Indexed
  var taskType: TaskType
  var requiresSmartMode: Boolean
  var resolver: TestNodeLocationResolver
}
