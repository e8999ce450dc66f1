/*
 * Describes a durable entity for an Xcode workspace under a shared project root, with a required
 * root reference, an active flag and the workspace file address. Each instance reads these values
 * through delegated properties that are backed by the companion's attribute objects.
 */
package fleet.mercury.common.entities

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class XcodeWorkspaceEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<XcodeWorkspaceEntity>(XcodeWorkspaceEntity::class,
                                                             ::XcodeWorkspaceEntity) {
    /**
     * This lowercase alias is exposed to JVM callers as getRootAttribute. The active and path
     * attributes below follow the same pattern.
     */
    @get:JvmName("getRootAttribute") val rootAttr get() = RootAttr
    val RootAttr: Required<SharedProjectRootEntity> = requiredRef("root", RefFlags.CASCADE_DELETE_BY)

    @get:JvmName("getActiveAttribute") val activeAttr get() = ActiveAttr
    val ActiveAttr: Required<Boolean> = requiredValue<Boolean>("active", Boolean.serializer())

    @get:JvmName("getPathAttribute") val pathAttr get() = PathAttr
    val PathAttr: Required<FileAddress> = requiredValue<FileAddress>("path", FileAddress.serializer())
  }

  val root: SharedProjectRootEntity by RootAttr

  val active: Boolean by ActiveAttr

  val path: FileAddress by PathAttr
}
