package fleet.common.code.daemon

import com.jetbrains.rhizomedb.CascadeDeleteBy

import fleet.common.document.DocumentEntity
import fleet.common.user.UserEntity
import fleet.kernel.SharedEntity

/**
 * Per-user, per-document toggles shared as an entity; each flag is read by getters that cast to
 * Boolean.
 */
interface SharedDaemonSettings : SharedEntity {

  /**
   * Deleting the owning user also deletes these settings.
   */
  @CascadeDeleteBy
  var owner : UserEntity

  /**
   * Deleting the document also deletes these settings.
   */
  @CascadeDeleteBy
  var document : DocumentEntity

  var enableUsages: Boolean

  var enableSub: Boolean

  var enableRun: Boolean

  var enableSuper: Boolean

  var enableHints: Boolean
}
