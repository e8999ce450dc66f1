/*
 * Defines a database entity for a terminal tab. Its companion object declares the attributes:
 * references to a run task request and an optional owner user, a tooltip text, an optional
 * profile, an indexed terminal layout id and an error flag. Each property reads its value from the
 * matching attribute.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.user.UserEntity
import fleet.navigation.frontend.api.Profile
import fleet.navigation.frontend.api.TerminalId
import kotlinx.serialization.builtins.serializer

data class TerminalTabEntity(override val eid: EID) : Entity {
  /**
   * Each attribute has a lowercase getter alias marked with JvmName. The alias returns the same
   * attribute object, so Java callers see a distinct accessor name.
   */
  companion object : EntityType<TerminalTabEntity>(TerminalTabEntity::class, ::TerminalTabEntity) {
    /**
     * Both references carry CASCADE_DELETE_BY, which links this tab's lifetime to the referenced
     * entity.
     */
    val RunTaskRequestEntityAttr = requiredRef<RunTaskRequestEntity>("runTaskRequestEntity", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("runTaskRequestEntityAttr") val runTaskRequestEntityAttr get() = RunTaskRequestEntityAttr
    val OwnerAttr = optionalRef<UserEntity>("owner", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("ownerAttr") val ownerAttr get() = OwnerAttr
    val TooltipTextAttr = requiredValue("tooltipText", String.serializer())
    @get:JvmName("tooltipTextAttr") val tooltipTextAttr get() = TooltipTextAttr
    val ProfileAttr = optionalValue("profile", Profile.serializer())
    @get:JvmName("profileAttr") val profileAttr get() = ProfileAttr
    /**
     * Marked INDEXED so that tabs can be looked up by their layout id.
     */
    val TerminalLayoutIdAttr = requiredValue("terminalLayoutId", TerminalId.serializer(), Indexing.INDEXED)
    @get:JvmName("terminalLayoutIdAttr") val terminalLayoutIdAttr get() = TerminalLayoutIdAttr
    val HasErrorAttr = requiredValue("hasError", Boolean.serializer())
    @get:JvmName("hasErrorAttr") val hasErrorAttr get() = HasErrorAttr
  }

  /**
   * Required attributes give non-null properties. Optional ones give nullable types that are null
   * when the value is unset.
   */
  val runTaskRequestEntity: RunTaskRequestEntity by RunTaskRequestEntityAttr
  val owner: UserEntity? by OwnerAttr
  val tooltipText: String by TooltipTextAttr
  val profile: Profile? by ProfileAttr
  val terminalLayoutId: TerminalId by TerminalLayoutIdAttr
  val hasError: Boolean by HasErrorAttr
}
