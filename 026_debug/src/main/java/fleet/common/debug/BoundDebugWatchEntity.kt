package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.api.codeinsight.DebugProtocolIcons
import fleet.api.codeinsight.ProtocolIcon
import fleet.common.document.DocumentEntity
import fleet.protocol.debug.DebugValuePresentation

/**
 * A watch expression evaluated in one stack frame; the shown value comes from the bound variable,
 * or falls back to the raw expression text when none is bound yet.
 */
interface BoundDebugWatchEntity : DebugEntity {
  @CascadeDeleteBy
  var frame: DebugStackFrameEntity

  @CascadeDeleteBy
  var debugWatchEntity: DebugWatchEntity

  @CascadeDelete
  var variable: DebugVariableEntity?

  @CascadeDelete
  var document: DocumentEntity?

  override val valuePresentation: DebugValuePresentation
    get() = variable?.presentation?.copy(icon = DebugProtocolIcons.watch)
            ?: object : DebugValuePresentation {
              // With no variable, the expression itself is the title and hint and description stay
              // null.
              override val title: String get() = debugWatchEntity.expression
              override val hint: String? get() = null
              override val description: String? get() = null
              override val icon: ProtocolIcon get() = DebugProtocolIcons.watch
            }
}
