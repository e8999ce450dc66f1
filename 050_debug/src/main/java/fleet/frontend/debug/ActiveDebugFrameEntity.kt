/*
 * Declares a document markup entity that links a view and debug session to the stack frame
 * currently shown in it, together with a document retainer.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Unique
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.document.DocumentRetainerEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.navigation.ViewEntity

interface ActiveDebugFrameEntity : DocumentMarkupEntity {

  // At most one entity per view and debug session
  @Indexed
  @Unique
  var key: Pair<ViewEntity<*>, DebugSessionEntity>

  /**
   * Cascade deletion ties this entity's lifetime to the referenced stack frame, so removing that
   * frame also removes this entity.
   */
  @CascadeDeleteBy
  var activeFrame: DebugStackFrameEntity

  @CascadeDeleteBy
  var documentRetainer: DocumentRetainerEntity
}
