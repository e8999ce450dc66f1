/*
 * Stores per-host terminal profile settings as a database entity: the host, the default profile as
 * a string, and the list of user profiles. The unique index on host allows at most one entity per
 * host. The host is read-only once the entity is created, while the other two attributes can
 * change.
 */
package fleet.frontend.run.impl.terminal.profile

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.HostId
import fleet.navigation.frontend.api.Profile

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

class ProfileEntity(override val eid: Int) : Entity {
  companion object : EntityType<ProfileEntity>(ProfileEntity::class, ::ProfileEntity) {
    val HostAttr = requiredValue("host", HostId.serializer(), Indexing.UNIQUE)
    /**
     * Each attribute is also exposed under a lowercase JVM getter name.
     */
    @get:JvmName("hostAttr") val hostAttr get() = HostAttr

    val DefaultProfileAttr = requiredValue("defaultProfile", String.serializer())
    @get:JvmName("defaultProfileAttr") val defaultProfileAttr get() = DefaultProfileAttr

    val UserProfilesAttr = requiredValue("profile", ListSerializer(Profile.serializer()))
    @get:JvmName("userProfilesAttr") val userProfilesAttr get() = UserProfilesAttr
  }

  val host by HostAttr
  var defaultProfile by DefaultProfileAttr
  var userProfiles by UserProfilesAttr
}
