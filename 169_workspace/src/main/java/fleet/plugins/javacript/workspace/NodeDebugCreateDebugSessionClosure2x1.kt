/*
 * Deletes every run node held in the map's values; the integer keys are ignored, and an empty map
 * changes nothing.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.api.RunNodeEntity

internal class NodeDebugCreateDebugSessionClosure2x1(private val childNodes: Map<Int, RunNodeEntity>) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    childNodes.forEach {
      changeAsync.delete(it.value)
    }
  }
}
