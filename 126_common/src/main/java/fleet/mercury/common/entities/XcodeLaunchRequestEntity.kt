/*
 * Declares a durable database entity that records a request to launch Xcode for one shared project
 * root. It holds only that root reference, plus a logger shared by the class.
 */
package fleet.mercury.common.entities

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

data class XcodeLaunchRequestEntity(override val eid: EID) : Entity {
  val root: SharedProjectRootEntity by RootAttr

  companion object : DurableEntityType<XcodeLaunchRequestEntity>(
    XcodeLaunchRequestEntity::class,
    ::XcodeLaunchRequestEntity
  ) {
    val logger: KLogger = KLoggers.logger(XcodeLaunchRequestEntity::class)

    @get:JvmName("getRootAttribute") val rootAttr get() = RootAttr
    /**
     * CASCADE_DELETE_BY deletes this request automatically when the project root entity it
     * references is deleted.
     */
    val RootAttr: Required<SharedProjectRootEntity> = requiredRef("root", RefFlags.CASCADE_DELETE_BY)
  }
}
