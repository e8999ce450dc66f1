/*
 * Backs the SyntheticWatchService entity with database storage: each property reads and writes one
 * attribute through RTget and RTset, using the attribute ids held in the schema object passed in
 * at construction. The schema creates the instances of this class, so all instances made by one
 * schema share its attribute ids. Calls to watch are not served here but forwarded to an api
 * resolved through the kernel.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.kernel.getKernel
import kotlinx.coroutines.channels.SendChannel
import kotlin.coroutines.coroutineContext

/**
 * eid and initialized go straight to BaseEntity, which is given the interface class rather than
 * this class.
 */
class SyntheticWatchServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SyntheticWatchServiceGeneratedSchema) : BaseEntity(eid,SyntheticWatchService::class, initialized), SyntheticWatchService{
   override var uid: fleet.util.UID
       get() = RTget(this, entitySchema.uidAttr) as fleet.util.UID
       set(value) {
           RTset(this, entitySchema.uidAttr, value)
       }

   override var api: String
       get() = RTget(this, entitySchema.apiAttr) as String
       set(value) {
           RTset(this, entitySchema.apiAttr, value)
       }

   override var provider: fleet.common.topology.ServiceProviderEntity
       get() = RTget(this, entitySchema.providerAttr) as fleet.common.topology.ServiceProviderEntity
       set(value) {
           RTset(this, entitySchema.providerAttr, value)
       }

   /**
    * The only nullable attribute, so only this getter's cast lets an absent value come back as
    * null.
    */
   override var sourceOfTruth: fleet.common.topology.ServiceEntity2?
       get() = RTget(this, entitySchema.sourceOfTruthAttr) as fleet.common.topology.ServiceEntity2?
       set(value) {
           RTset(this, entitySchema.sourceOfTruthAttr, value)
       }

   override var os: fleet.api.Os
       get() = RTget(this, entitySchema.osAttr) as fleet.api.Os
       set(value) {
           RTset(this, entitySchema.osAttr, value)
       }

   override var servingHost: fleet.common.topology.HostEntity
       get() = RTget(this, entitySchema.servingHostAttr) as fleet.common.topology.HostEntity
       set(value) {
           RTset(this, entitySchema.servingHostAttr, value)
       }

    override suspend fun watch(projectRoot: fleet.api.ProtocolPath, stream: SendChannel<fleet.api.SyntheticFsEvent>) {
        // The kernel is taken from the calling coroutine's context, and the arguments are
        // forwarded unchanged to whatever resolve returns for the fleet.api descriptor.
        resolve(coroutineContext.getKernel(), fleet.api.SyntheticWatchApiRemoteApiDescriptorImpl).watch(projectRoot, stream) 
    }
}
