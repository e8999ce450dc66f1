/*
 * Checks whether a test node has no TerminalOutputEntity yet. It looks up entities whose
 * entityWithOutput equals the node in the database bound to the current thread.
 */
package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.run.api.test.TestNodeEntity
import fleet.workspace.run.api.TerminalOutputEntity

internal object TestNodeModifierApiCreateTestNodeOutputWorkerClosure1x1 : (TestNodeEntity) -> Boolean {
  override fun invoke(testNode: TestNodeEntity): Boolean {
    val prop = TerminalOutputEntity::entityWithOutput
    val value: Any = testNode
    val matches = lookupImpl(DbContext.threadBound.impl, prop, value, TerminalOutputEntity::class) as Iterable<*>
    // True when no terminal output entity is attached to the node; more than one is an error.
    var single: Any? = null
    var found = false
    for (element in matches) {
      if (found) {
        val details = " searched prop $prop and value $value"
        throw IllegalArgumentException("Collection contains more than one matching element: $single, $element $details")
      }
      single = element
      found = true
    }
    // One match gives false and zero matches give true. The object keeps no state between calls,
    // so repeated checks depend only on the current database.
    return single == null
  }
}
