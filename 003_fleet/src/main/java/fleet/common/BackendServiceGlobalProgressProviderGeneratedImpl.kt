/*
 * Implements the entity on top of the database: no property keeps a field of its own, and each
 * reads and writes the attribute held in entitySchema through RTget and RTset on this entity.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.BackendProgress
import fleet.common.topology.ServiceProviderEntity
import fleet.util.UID

public class BackendServiceGlobalProgressProviderGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    entitySchema: BackendServiceGlobalProgressProviderGeneratedSchema) : BaseEntity(
    eid, 
    BackendServiceGlobalProgressProvider::class,
    initialized), BackendServiceGlobalProgressProvider {
    /**
     * Holds the attribute handles every accessor uses; code outside the class can read it but
     * cannot replace it.
     */
    public var entitySchema: BackendServiceGlobalProgressProviderGeneratedSchema = entitySchema
        private set
    
    public override var uid: UID
        get() = RTget(this, entitySchema.uidAttr) as UID
        set(uid) {
          RTset(this, entitySchema.uidAttr, uid)
    }
    /**
     * The element type is not checked by the cast, and null is allowed.
     */
    @Suppress("UNCHECKED_CAST")
    override var progresses: List<BackendProgress>?
        get() = RTget(this, entitySchema.progressesAttr) as List<BackendProgress>?
        set(progresses) {
          RTset(this, entitySchema.progressesAttr, progresses)
    }
    
    override var backendServiceProvider: ServiceProviderEntity
        get() = RTget(this, entitySchema.backendServiceProviderAttr) as ServiceProviderEntity
        set(backendServiceProvider) {
          RTset(this, entitySchema.backendServiceProviderAttr, backendServiceProvider)
    }
}
