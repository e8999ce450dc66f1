package fleet.common.services

import fleet.api.topology.ApiKey
import fleet.common.document.DocumentEntity
import fleet.common.topology.Service
import fleet.rpc.RemoteApi

/** The services of this api that serve [document], as [services] finds them. */
fun <A : RemoteApi<*>> ApiKey<A>.services(document: DocumentEntity, offset: Long? = null): Set<Service<A>> =
  services(this, document, offset)
