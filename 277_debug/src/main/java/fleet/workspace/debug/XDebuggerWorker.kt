package fleet.workspace.debug

import andel.operation.Sticky
import andel.text.textLines
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableUpdateEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.DocumentRetainer
import fleet.common.document.createSharedAnchor
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.shared
import fleet.kernel.waitForNotNullWithTimeout
import fleet.kernel.withEntities
import fleet.kernel.withKey
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.LineBreakpoint
import fleet.util.logging.KLoggers

internal val logger by lazy { KLoggers.logger(DebugBackendApi::class) }

/**
 * Applies the highest-numbered pending update to the variable inside one change; if no update
 * entity exists for the id, nothing is written.
 */
suspend fun applyVariableUpdatesChange(updateEntity: DebugVariableUpdateEntity, debugVariableEntity: DebugVariableEntity) {
  change {
    // Only the most recent update for this variable is applied
    entities(DebugVariableUpdateEntity.debugVariableIdAttr, updateEntity.debugVariableId).maxByOrNull { it.updateNumber }?.let { entity ->
      val hasChildren = debugVariableEntity.presentation.hasChildren
      set(debugVariableEntity, DebugVariableEntity.presentationAttr, entity.presentation)
      set(debugVariableEntity, DebugVariableEntity.actionAttr, entity.action)
      // The old child flag is read before the presentation is overwritten; a variable that gains
      // children gets NotFetched so they are loaded, while one that already had them keeps its
      // current sync state.
      if (!hasChildren && entity.presentation.hasChildren) {
        set(debugVariableEntity, DebugEntity.childrenSyncStateAttr, ChildrenSyncState.NotFetched)
      }
    }
  }
}

/**
 * Creates one shared anchor entity per breakpoint that has none yet; a breakpoint whose line is
 * past the document end is deleted instead.
 */
suspend fun attachBreakpointAnchors(file: DocumentFileEntity, breakpoints: Set<DebugBreakpointEntity>) {
  breakpoints.forEach { b ->
    withEntities(b) {
      val breakpointAnchor = entityOnNonUniqueAttribute(DebugBreakpointAnchorEntity.debugBreakpointEntityAttr, b)
      if (breakpointAnchor == null) {
        // A file without a loaded document is skipped and gets no anchor.
        val document = file.document ?: return@withEntities

        change {
          shared {
            var breakpointText = document.text.view().textLines()
            when (val debugBreakpoint = b.debugBreakpoint.unwrap()) {
              is LineBreakpoint -> when {
                // Line numbers are zero-based here: a document of 3 lines accepts lines 0 to 2.
                debugBreakpoint.line < breakpointText.size -> {
                  val breakpoint = DebugBreakpointEntity.breakpointLineOffsetByLine(document, debugBreakpoint.line)
                  // Left stickiness keeps the anchor on its line start when text is inserted
                  // exactly at that offset.
                  val anchor = createSharedAnchor(document, breakpoint, Sticky.LEFT)
                  // Keying by the anchor uid gives each anchor exactly one entity.
                  withKey(anchor.deprecatedUid()) {
                    new(DebugBreakpointAnchorEntity) {
                      it[DebugBreakpointAnchorEntity.documentAttr] = anchor.document
                      it[DebugBreakpointAnchorEntity.documentRetainerAttr] = DocumentRetainer(anchor.document)
                      it[DebugBreakpointAnchorEntity.offsetAnchorAttr] = anchor
                      it[DebugBreakpointAnchorEntity.debugBreakpointEntityAttr] = b
                    }
                  }
                }
                // The breakpoint line no longer exists in the document
                else -> delete(b)
              }
              else -> {}
            }
          }
        }

      }
    }
  }
}

suspend fun DebugSessionEntity.sessionInfo(): SessionInfo {
  // This waits with a timeout for the info entity that startSession creates.
  return waitForNotNullWithTimeout {
    val rhizosessionEntity = entity(SessionInfoEntity.sessionEntityAttr, this@sessionInfo) ?: return@waitForNotNullWithTimeout null
    rhizosessionEntity.sessionInfo
  }
}
