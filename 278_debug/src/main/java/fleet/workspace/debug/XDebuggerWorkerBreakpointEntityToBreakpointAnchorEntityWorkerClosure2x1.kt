/*
 * Keeps anchor entities in step with the debug breakpoints stored at this file's address, so that
 * each line breakpoint follows its text position as the document is edited. Each time the
 * breakpoint query emits, every breakpoint without an anchor gets one. The anchor is built inside
 * a shared change from a left-sticky shared anchor at the breakpoint line's offset. Line
 * breakpoints past the last line are deleted instead. Non-line breakpoints, and files with no
 * document, get nothing.
 */
package fleet.workspace.debug

import andel.operation.Sticky
import andel.text.textLines

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.DocumentRetainer
import fleet.common.document.createSharedAnchor
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.queryAsFlow
import fleet.kernel.shared
import fleet.kernel.withEntities
import fleet.kernel.withKey
import fleet.protocol.debug.LineBreakpoint

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class XDebuggerWorkerBreakpointEntityToBreakpointAnchorEntityWorkerClosure2x1(private val file: DocumentFileEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    // collectLatest cancels a pass still running when the breakpoint set changes, so only the
    // newest set is worked through.
    queryAsFlow { entities(DebugBreakpointEntity.addressAttr, file.fileAddress) }
      .collectLatest { breakpoints ->
        for (b in breakpoints) {
          withEntities(b) {
            // only breakpoints that have no anchor yet get one
            if (entityOnNonUniqueAttribute(DebugBreakpointAnchorEntity.debugBreakpointEntityAttr, b) == null) {
              // With no document there is no text to place an anchor in, so the breakpoint is left
              // as it is.
              file.document?.let { document ->
                change {
                  shared {
                    val lines = document.text.view().textLines()
                    when (val breakpoint = b.debugBreakpoint.unwrap()) {
                      is LineBreakpoint -> {
                        val line = breakpoint.line
                        when {
                          line < lines.size -> {
                            val offsetOfLine = DebugBreakpointEntity.breakpointLineOffsetByLine(document, line)
                            // Sticky.LEFT picks the side the anchor keeps when text is inserted
                            // exactly at its offset.
                            val offsetAnchor = createSharedAnchor(document, offsetOfLine, Sticky.LEFT)
                            // The new entity is keyed by the anchor's uid, so its identity follows
                            // that anchor.
                            withKey(offsetAnchor.deprecatedUid()) {
                              new(DebugBreakpointAnchorEntity) {
                                it[DebugBreakpointAnchorEntity.documentAttr] = offsetAnchor.document
                                it[DebugBreakpointAnchorEntity.documentRetainerAttr] = DocumentRetainer(offsetAnchor.document)
                                it[DebugBreakpointAnchorEntity.offsetAnchorAttr] = offsetAnchor
                                it[DebugBreakpointAnchorEntity.debugBreakpointEntityAttr] = b
                              }
                            }
                          }
                          else -> {
                            delete(b)
                          }
                        }
                      }
                      else -> {}
                    }
                  }
                }
              }
            }
          }
        }
      }
  }
}
