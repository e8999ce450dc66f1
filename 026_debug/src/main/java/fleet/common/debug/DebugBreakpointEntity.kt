/*
 * Stores a debugger breakpoint as a durable entity with its data, protocol id, registration flag
 * and optional file address. Each of these fields reads and writes a companion attribute. The
 * companion also maps a document offset or line to that line's end offset.
 */
package fleet.common.debug

import andel.text.line
import andel.text.lineEndOffset

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Version

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType
import fleet.protocol.debug.DebugBreakpointId

import kotlinx.serialization.builtins.serializer

@Version(version = "7")
data class DebugBreakpointEntity(override val eid: Int) : Entity {
  var debugBreakpoint: BreakpointData by debugBreakpointAttr
  var breakpointId: DebugBreakpointId by breakpointIdAttr
  var registered: Boolean by registeredAttr
  var address: FileAddress? by addressAttr

  companion object : DurableEntityType<DebugBreakpointEntity>(DebugBreakpointEntity::class, 7, ::DebugBreakpointEntity) {
    val debugBreakpointAttr = requiredValue("debugBreakpoint", BreakpointData.serializer(), Indexing.INDEXED)
    val breakpointIdAttr = requiredValue("breakpointId", DebugBreakpointId.serializer(), Indexing.INDEXED)
    val registeredAttr = requiredValue("registered", Boolean.serializer())
    val addressAttr = optionalValue("address", FileAddress.serializer(), Indexing.INDEXED)

    /**
     * Truncates the offset to Int, finds the line holding it and returns where that line ends. In
     * "ab\ncd", offset 4 lies on the second line, giving 5.
     */
    fun breakpointLineOffsetByOffset(document: DocumentEntity, offset: Long): Long {
      val text = document.text.view()
      val line = text.lineAt(offset.toInt())
      return text.lineEndOffset(line).toLong()
    }
    /**
     * Gives the same end-of-line result from a line number, after wrapping it with andel's line
     * extension.
     */
    fun breakpointLineOffsetByLine(document: DocumentEntity, line: Int): Long {
      val text = document.text.view()
      return text.lineEndOffset(line.line).toLong()
    }
  }
}
