/*
 * Declares a shared entity that holds one user's daemon toggles for one document, with one
 * database attribute in the companion backing each property; both references are required and
 * carry the cascade-delete flag.
 */
package fleet.common.code.daemon

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.DocumentEntity
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity
import kotlinx.serialization.builtins.serializer

interface SharedDaemonSettings : SharedEntity {

  /**
   * This annotation matches the CASCADE_DELETE_BY flag given to ownerAttr below; keep the
   * annotation and the flag in step, and do the same for document.
   */
  @CascadeDeleteBy
  var owner : UserEntity

  @CascadeDeleteBy
  var document : DocumentEntity

  var enableUsages: Boolean

  var enableSub: Boolean

  var enableRun: Boolean

  var enableSuper: Boolean

  var enableHints: Boolean

  /** The entity type, with the attributes behind the properties above. */
  companion object : DurableEntityType<SharedDaemonSettings>(SharedDaemonSettings::class, ::SharedDaemonSettingsData) {
    /**
     * Attribute names are the property names as strings, and every attribute is required.
     */
    val ownerAttr = requiredRef<UserEntity>("owner", RefFlags.CASCADE_DELETE_BY)
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    val enableUsagesAttr = requiredValue("enableUsages", Boolean.serializer())
    val enableSubAttr = requiredValue("enableSub", Boolean.serializer())
    val enableRunAttr = requiredValue("enableRun", Boolean.serializer())
    val enableSuperAttr = requiredValue("enableSuper", Boolean.serializer())
    val enableHintsAttr = requiredValue("enableHints", Boolean.serializer())
  }
}
