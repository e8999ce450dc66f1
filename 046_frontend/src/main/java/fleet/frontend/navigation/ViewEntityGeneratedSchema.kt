/*
 * Holds the numeric attribute ids for the view entity's attributes and serves as the entity
 * factory for them. Each entity it creates is given this same schema object, which links every
 * instance to one shared set of ids.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Every constructor argument is a Long id, passed by position, so callers must supply them in this
 * exact order.
 */
public class ViewEntityGeneratedSchema(
    public val focusCounterAttr: Long,
    public val parentAttr: Long,
    public val useCounterAttr: Long,
    public val closingPolicyAttr: Long,
    public val displayNameAttr: Long,
    public val headerFocusedAttr: Long,
    public val iconAttr: Long,
    public val isDraggingAttr: Long,
    public val actionContextBuilderAttr: Long,
    public val closingPolicyDescriptorAttr: Long,
    public val headerDescriptorAttr: Long,
    public val navigatorFactoryAttr: Long,
    public val persistentStateGetterAttr: Long,
    public val rendererAttr: Long,
    public val saveSensitiveAttr: Long,
    public val sharedIdAttr: Long,
    public val stateGetterAttr: Long,
    public val statusBarDescriptorAttr: Long,
    public val userEntityAttr: Long,
    public val viewTypeAttr: Long,
    public val viewTypeFocusCounterAttr: Long,
    public val viewTypeShowCounterAttr: Long
) : EntityFactory {
    /**
     * Passes the entity id, the initialized flag and this schema to the new instance.
     */
    override public fun create(eid: Int, initialized: Boolean): Entity = ViewEntityGeneratedImpl(eid, initialized, this)
}
