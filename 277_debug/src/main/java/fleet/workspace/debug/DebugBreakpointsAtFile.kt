/*
 * Returns, on each call, the set of breakpoint entities whose address attribute equals the given
 * file's address, read at that moment.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.entities
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.document.DocumentFileEntity

private class DebugBreakpointsAtFile(private val file: DocumentFileEntity) : () -> Set<DebugBreakpointEntity> {
  override fun invoke(): Set<DebugBreakpointEntity> {
    return entities(DebugBreakpointEntity.addressAttr, file.fileAddress)
  }
}
