/*
 * Implements the hotswap notification entity by mapping each property to one attribute of the
 * supplied schema. Getters read through RTget and setters write through RTset on this entity's id,
 * so the schema object must define every attribute used here.
 */
package fleet.java.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.util.UID

/**
 * Entity HotswapRequestSharedNotificationEntity implementation
 */
class HotswapRequestSharedNotificationEntityGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    val entitySchema: HotswapRequestSharedNotificationEntityGeneratedSchema
) : BaseEntity(eid, HotswapRequestSharedNotificationEntity::class, initialized),
    HotswapRequestSharedNotificationEntity
{
    // uid and time belong to the notification interfaces this entity extends, so they are stored
    // here like the entity's own attributes.
    override var uid: UID
        get() = RTget(this, entitySchema.uidAttr) as UID
        set(value) = RTset(this, entitySchema.uidAttr, value)

    override var time: Long
        get() = RTget(this, entitySchema.timeAttr) as Long
        set(value) = RTset(this, entitySchema.timeAttr, value)

    // The generic type arguments are erased at runtime, so contents of the wrong type fail only
    // when the map's elements are used.
    override var generatedPaths: Map<String, Set<String>>
        get() = RTget(this, entitySchema.generatedPathsAttr) as Map<String, Set<String>>
        set(value) = RTset(this, entitySchema.generatedPathsAttr, value)

    // Reference attributes come back as entity objects, cast to the referenced type.
    override var hotswapServiceProvider: ServiceProviderEntity
        get() = RTget(this, entitySchema.hotswapServiceProviderAttr) as ServiceProviderEntity
        set(value) = RTset(this, entitySchema.hotswapServiceProviderAttr, value)

    override var projectRootEntity: SharedProjectRootEntity
        get() = RTget(this, entitySchema.projectRootEntityAttr) as SharedProjectRootEntity
        set(value) = RTset(this, entitySchema.projectRootEntityAttr, value)
}
