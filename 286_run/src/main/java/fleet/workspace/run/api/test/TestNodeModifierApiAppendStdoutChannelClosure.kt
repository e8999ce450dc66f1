/*
 * Looks up the pty output attached to a test node. It finds every terminal output whose output
 * attribute points at the node, keeps only the pty ones, and returns the single match.
 */
package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.entities
import fleet.common.run.api.test.TestNodeEntity
import fleet.workspace.run.api.PtyOutputEntity
import fleet.workspace.run.api.TerminalOutputEntity

internal class TestNodeModifierApiAppendStdoutChannelClosure(private val testNode: TestNodeEntity) : () -> PtyOutputEntity? {
  override fun invoke(): PtyOutputEntity? {
    val outputs = entities(TerminalOutputEntity.entityWithOutputAttr, testNode).filterIsInstance<PtyOutputEntity>()
    // null when the node has no pty output, an error when it has several
    var single: PtyOutputEntity? = null
    var found = false
    for (element in outputs) {
      if (found) {
        // A second match fails at once, and the message names both entities.
        throw IllegalArgumentException("Collection contains more than one matching element: $single, $element")
      }
      single = element
      found = true
    }
    return single
  }
}
