package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed

import fleet.kernel.SharedEntity
import fleet.util.UID

interface DebugConsoleDocumentEntity : SharedEntity {
  @CascadeDeleteBy
  var debugSessionEntity: DebugSessionEntity

  /**
   * Indexed so document entities can be looked up by documentId.
   */
  @Indexed
  var documentId: UID
}
