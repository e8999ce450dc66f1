/*
 * Models a logcat tab as an entity with one read-only attribute: an optional reference to a
 * LogcatSession. The reference carries the UNIQUE, CASCADE_DELETE and CASCADE_DELETE_BY flags.
 */
package fleet.mercury.frontend.logcat

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.mercury.common.LogcatSession

data class LogcatTabEntity(override val eid: Int) : Entity {
  val session: LogcatSession? by SessionAttr

  companion object : EntityType<LogcatTabEntity>(LogcatTabEntity::class, ::LogcatTabEntity) {
    /**
     * This getter reads SessionAttr only when it is called, so it is safe to declare it before
     * that field.
     */
    @get:JvmName("getSessionAttribute") val sessionAttr get() = SessionAttr
    val SessionAttr = optionalRef<LogcatSession>("session", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
  }
}
