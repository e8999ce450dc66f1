/*
 * Defines a database entity type for an action tied to a smart mode problem. The companion
 * declares each attribute with its name and serializer, and the entity class reads the values back
 * through property delegates keyed by its eid. The class stores no fields beyond the eid.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.plugins.smartMode.common.SmartModeProblemId
import kotlinx.serialization.builtins.serializer
import elnovia.model.Action

data class SmartModeProblemActionEntity(
  override val eid: Int,
) : Entity {
  companion object : EntityType<SmartModeProblemActionEntity>(SmartModeProblemActionEntity::class, ::SmartModeProblemActionEntity) {
    /**
     * Indexed, so entities can be looked up by problem id; each entity must have one.
     */
    val SmartModeProblemIdAttr: Required<SmartModeProblemId> = requiredValue("smartModeProblemId", SmartModeProblemId.serializer(), Indexing.INDEXED)
    val TitleAttr: Required<String> = requiredValue("title", String.serializer())
    val ExtendedTitleAttr: Optional<String> = optionalValue("extendedTitle", String.serializer())
    val AvailabilityAttr: Required<Availability> = requiredValue("availability", Availability.serializer())
    /**
     * Declared as transient and given no serializer, unlike every other attribute here.
     */
    val ActionAttr: Required<Action> = requiredTransient("action")
    val OrderAttr: Required<Int> = requiredValue("order", Int.serializer())

    /**
     * Lowercase aliases that return the same attribute objects, with JvmName fixing the JVM getter
     * names.
     */
    @get:JvmName("smartModeProblemIdAttr") val smartModeProblemIdAttr get() = SmartModeProblemIdAttr
    @get:JvmName("titleAttr") val titleAttr get() = TitleAttr
    @get:JvmName("extendedTitleAttr") val extendedTitleAttr get() = ExtendedTitleAttr
    @get:JvmName("availabilityAttr") val availabilityAttr get() = AvailabilityAttr
    @get:JvmName("actionAttr") val actionAttr get() = ActionAttr
    @get:JvmName("orderAttr") val orderAttr get() = OrderAttr
  }

  val smartModeProblemId: SmartModeProblemId by SmartModeProblemIdAttr
  val title: String by TitleAttr
  /**
   * Nullable because its attribute is optional; the other properties are required.
   */
  val extendedTitle: String? by ExtendedTitleAttr
  val availability: Availability by AvailabilityAttr
  val action: Action by ActionAttr
  val order: Int by OrderAttr
}
