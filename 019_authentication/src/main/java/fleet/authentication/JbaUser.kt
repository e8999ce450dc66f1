/*
 * Describes a signed-in user as a database entity. The companion object declares each attribute
 * with its serializer, and the class reads each one back through a property delegated to that
 * attribute, so the object itself holds only its entity id.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Version
import fleet.common.license.ProductLicense
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

@Version("1")
data class JbaUser(override val eid: Int) : Entity {
  companion object : EntityType<JbaUser>(JbaUser::class, ::JbaUser) {
    internal val nameAttr = requiredValue("name", String.serializer())
    internal val emailAttr = requiredValue("email", String.serializer())
    internal val userIdAttr = requiredValue("userId", String.serializer())
    internal val jwtTokenAttr = requiredValue("jwtToken", String.serializer())
    /**
     * Licenses fall back to an empty set when none is supplied; the other attributes declare no
     * default.
     */
    internal var licensesAttr = requiredValue("licenses", SetSerializer(ProductLicense.serializer())) { emptySet() }
    internal var licenseUpdateTimeAttr = requiredValue("lastLicenseUpdate", Long.serializer())
  }

  val name: String by nameAttr
  val email: String by emailAttr
  val userId: String by userIdAttr
  val jwtToken: String by jwtTokenAttr
  val licenses: Set<ProductLicense> by licensesAttr
  val licenseUpdateTime: Long by licenseUpdateTimeAttr
}
