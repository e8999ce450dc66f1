/*
 * Finds the PtyOutputEntity tied to a captured test node. The closure keeps the node, and each
 * call queries the database bound to the current thread for entities whose property value equals
 * that node. It then returns the only match, or null if there is none, so a DbContext must be
 * bound to the calling thread.
 */
package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.run.api.test.TestNodeEntity
import fleet.workspace.run.api.PtyOutputEntity
import kotlin.reflect.KMutableProperty1

internal class TestNodeModifierApiAppendStdoutChannelClosure(private val appendStdoutReceiver: TestNodeEntity) : () -> PtyOutputEntity? {
  override fun invoke(): PtyOutputEntity? {
    @Suppress("UNCHECKED_CAST")
    val prop = TestNodeModifierApiAppendStdoutChannelClosure1x1 as KMutableProperty1<PtyOutputEntity, Any?>
    val value: Any = appendStdoutReceiver
    val matches = lookupImpl(DbContext.threadBound.impl, prop, value, PtyOutputEntity::class) as Iterable<*>
    // At most one output entity may point at this node; more than one is an error.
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
    // With no matches, single stays null and the cast yields null rather than throwing.
    return single as PtyOutputEntity?
  }
}
