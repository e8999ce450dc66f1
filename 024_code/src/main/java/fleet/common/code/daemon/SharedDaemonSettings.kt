/*
 * Defines a durable rhizomedb entity that links an owner user and a document to five boolean
 * flags. Each property reads its value through a delegate attribute declared in the companion
 * object.
 */
package fleet.common.code.daemon

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class SharedDaemonSettings(override val eid: EID) : Entity {
  val owner: UserEntity by OwnerAttr

  val document: DocumentEntity by DocumentAttr

  val enableUsages: Boolean by EnableUsagesAttr

  val enableSub: Boolean by EnableSubAttr

  val enableRun: Boolean by EnableRunAttr

  val enableSuper: Boolean by EnableSuperAttr

  val enableHints: Boolean by EnableHintsAttr

  companion object : DurableEntityType<SharedDaemonSettings>(
    SharedDaemonSettings::class, ::SharedDaemonSettings) {
    /**
     * Both references are required and carry CASCADE_DELETE_BY, so removing the referenced user or
     * document also removes this settings entity.
     */
    val OwnerAttr = requiredRef<UserEntity>("owner", RefFlags.CASCADE_DELETE_BY)
    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    /**
     * Each flag is a required value, stored under its string name with the Boolean serializer.
     */
    val EnableUsagesAttr = requiredValue("enableUsages", Boolean.serializer())
    val EnableSubAttr = requiredValue("enableSub", Boolean.serializer())
    val EnableRunAttr = requiredValue("enableRun", Boolean.serializer())
    val EnableSuperAttr = requiredValue("enableSuper", Boolean.serializer())
    val EnableHintsAttr = requiredValue("enableHints", Boolean.serializer())
  }
}
