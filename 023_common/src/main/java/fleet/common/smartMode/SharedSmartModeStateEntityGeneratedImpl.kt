/*
 * Backs each property of SharedSmartModeStateEntity with a database attribute: getters read
 * through RTget and setters write through RTset, keyed by the attribute ids held in entitySchema.
 */
package fleet.common.smartMode

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

internal class SharedSmartModeStateEntityGeneratedImpl(eid: Int,
                                                       initialized: Boolean,
                                                       val entitySchema: SharedSmartModeStateEntityGeneratedSchema) : BaseEntity(eid, SharedSmartModeStateEntity::class, initialized), SharedSmartModeStateEntity {
  /**
   * uid uses the attribute found through DurableEntity::uid in the registrar, so it shares that id
   * rather than owning one.
   */
  override var uid: fleet.util.UID
    get() = this.RTget(entitySchema.uidAttr) as fleet.util.UID
    set(value) = this.RTset(entitySchema.uidAttr, value)

  override var projectRootTypes: kotlin.collections.Set<kotlin.String>
    get() = this.RTget(entitySchema.projectRootTypesAttr) as kotlin.collections.Set<kotlin.String>
    set(value) = this.RTset(entitySchema.projectRootTypesAttr, value)

  override var state: SmartModeState
    get() = this.RTget(entitySchema.stateAttr) as SmartModeState
    set(value) = this.RTset(entitySchema.stateAttr, value)

}
