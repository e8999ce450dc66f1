/*
 * Holds twenty-two Long attribute ids and serves as the rhizomedb entity factory for
 * ViewEntityGeneratedImpl objects. Each object it creates receives this schema instance.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * All ids are read-only and fixed when the schema is constructed, so every entity built from one
 * schema shares the same id set.
 */
class ViewEntityGeneratedSchema(
    val focusCounterAttr: Long,
    val parentAttr: Long,
    val useCounterAttr: Long,
    val closingPolicyAttr: Long,
    val displayNameAttr: Long,
    val headerFocusedAttr: Long,
    val iconAttr: Long,
    val isDraggingAttr: Long,
    val actionContextBuilderAttr: Long,
    val closingPolicyDescriptorAttr: Long,
    val headerDescriptorAttr: Long,
    val navigatorFactoryAttr: Long,
    val persistentStateGetterAttr: Long,
    val rendererAttr: Long,
    val saveSensitiveAttr: Long,
    val sharedIdAttr: Long,
    val stateGetterAttr: Long,
    val statusBarDescriptorAttr: Long,
    val userEntityAttr: Long,
    val viewTypeAttr: Long,
    val viewTypeFocusCounterAttr: Long,
    val viewTypeShowCounterAttr: Long,
) : EntityFactory {
  /**
   * Builds the entity for id eid, passing the initialized flag through unchanged and handing over
   * this schema rather than separate ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
      ViewEntityGeneratedImpl(eid, initialized, this)
}
