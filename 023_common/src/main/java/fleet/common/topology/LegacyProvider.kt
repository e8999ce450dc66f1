package fleet.common.topology

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.lookup

/**
 * The legacy provider that stands for this provider: the [ServiceEntity.legacyProvider] of a legacy service mirrored
 * from one of this provider's services, else the legacy provider mirrored from this provider's endpoint (made before
 * its services are); null while none is mirrored.
 */
val ServiceProvider2.legacyProvider: ServiceProviderEntity?
  get() = entities(ServiceEntity2.ProviderAttr, this).firstNotNullOfOrNull { service ->
    lookup(ServiceEntity<*>::sourceOfTruth, service).firstOrNull()?.legacyProvider
  } ?: lookup(ServiceProviderEntity::sourceOfTruth, endpoint).firstOrNull()
