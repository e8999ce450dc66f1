/*
 * Keeps one record per document and service provider saying which APIs that provider offers for
 * the document and under which shared project roots, and turns those records back into services. A
 * provider's DocumentStatus is folded into the record keyed by the document uid and the provider's
 * uid: updated in place when found, otherwise created in the provider's partition. Document
 * lookups walk the document's records, keep those whose API set contains the requested key's fqn
 * and whose provider has a project root status ready for requests, then obtain the service.
 * Project root lookups skip the records and go through the root's statuses directly.
 */
package fleet.common.services

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.partition
import fleet.api.DocumentStatus
import fleet.api.isReadyForRequests
import fleet.api.topology.ApiKey
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.legacyProvider
import fleet.common.topology.obtainServiceWithUglyWorkaround
import fleet.kernel.byUidOrNull
import fleet.kernel.deprecatedUid
import fleet.rpc.RemoteApi
import fleet.util.logging.KLogger
import fleet.util.logging.logger

private val logger: KLogger by lazy { logger<DocumentServiceInfoEntity>() }

fun ChangeScope.updateOrCreate(documentStatus: DocumentStatus,
                               serviceProvider: ServiceProviderEntity) {
  logger.trace { "UpdateOrCreate apis for document ${documentStatus.uid} apis=${documentStatus.apis}" }

  val document = documentStatus.uid.byUidOrNull<DocumentEntity>() ?: return // if the document is already deleted, we don't care

  // Project ids in the status that match no SharedProjectRootEntity are dropped silently, so the
  // record only ever points at known roots.
  val srcs = documentStatus.projects.mapNotNull { SharedProjectRootEntity.IdAttr.entity(it) }.toSet()

  val existingService = findServiceInfo(document, serviceProvider)

  // The update replaces both sets instead of merging them, so a status with no APIs empties the
  // record's API set but leaves the record in place.
  if (existingService != null) {
    existingService[DocumentServiceInfoEntity.sharedProjectRootEntitiesAttr] = srcs
    existingService[DocumentServiceInfoEntity.apisAttr] = documentStatus.apis
  }
  else {
    DocumentServiceInfoEntity(document, serviceProvider, documentStatus.apis, srcs)
  }
}

/**
 * The same for a provider read through [ServiceProvider2]: the record links the document to the legacy provider that
 * stands for it (the one every reader of the record goes through) and keeps [serviceProvider] in
 * [DocumentServiceInfoEntity.ServiceProviderEntityAttr]. With no legacy provider mirrored yet no reader could reach
 * the record, so none is made.
 */
fun ChangeScope.updateOrCreate(documentStatus: DocumentStatus,
                               serviceProvider: ServiceProvider2) {
  val legacyProvider = serviceProvider.legacyProvider ?: return
  updateOrCreate(documentStatus, legacyProvider)
  // The document is looked up again because the call above gives no result back; if the document
  // is gone no record exists and there is nothing to annotate.
  val document = documentStatus.uid.byUidOrNull<DocumentEntity>() ?: return
  findServiceInfo(document, legacyProvider)?.let { it[DocumentServiceInfoEntity.ServiceProviderEntityAttr] = serviceProvider }
}

private fun findServiceInfo(document: DocumentEntity, serviceProviderEntity: ServiceProviderEntity): DocumentServiceInfoEntity? {
  // The key must be the same pair of document uid and provider deprecatedUid that the factory
  // below writes, or updates would create duplicate records instead of finding the existing one.
  return DocumentServiceInfoEntity.keyAttr.entity(document.uid to serviceProviderEntity.deprecatedUid())
}

fun ChangeScope.DocumentServiceInfoEntity(
  document: DocumentEntity,
  serviceProviderEntity: ServiceProviderEntity,
  apis: Set<String>,
  sharedProjectRootEntities: Set<SharedProjectRootEntity>
): DocumentServiceInfoEntity {
  // The record lives in the provider's partition rather than the document's.
  return withDefaultPart(partition(serviceProviderEntity.eid)) {
    new(DocumentServiceInfoEntity) {
      it[DocumentServiceInfoEntity.apisAttr] = apis
      it[DocumentServiceInfoEntity.sharedProjectRootEntitiesAttr] = sharedProjectRootEntities
      it[DocumentServiceInfoEntity.keyAttr] = document.uid to serviceProviderEntity.deprecatedUid()
      it[DocumentServiceInfoEntity.serviceProviderEntityAttr] = serviceProviderEntity
      it[DocumentServiceInfoEntity.documentEntityAttr] = document
    }
  }
}


@Deprecated(message = "This property is misleading " +
                      "and only provides project roots that are backed by an active smart mode backend. " +
                      "Either use `DocumentServiceInfoEntity` directly if that's intended in your use-case, " +
                      "or `DocumentEntity.findProjectRoots`")
/**
 * This property is misleading and only provides project roots that are backed by an active smart mode backend.
 * Either use [DocumentServiceInfoEntity] directly if that's intended in your use-case, or [DocumentEntity.findProjectRoots].
 */
val DocumentEntity.projectRoots: List<SharedProjectRootEntity>
  get() {
    // Roots are concatenated across every record of the document into a list, so a root reported
    // by two providers appears twice.
    val srcs = mutableListOf<SharedProjectRootEntity>()
    DocumentServiceInfoEntity.documentEntityAttr.entities(this).forEach {
      srcs.addAll(it.sharedProjectRootEntities.toList())
    }
    return srcs
  }

fun <A : RemoteApi<*>> singleService(apiKey: ApiKey<A>, editorEntity: EditorEntity): Service<A>? {
  return singleService(apiKey, editorEntity.document)
}

fun <A : RemoteApi<*>> singleService(apiKey: ApiKey<A>, document: DocumentEntity, offset: Long? = null): Service<A>? {
  // With several matching providers this returns whichever came first in the set's insertion
  // order, which follows the order the document's records are iterated.
  return services(apiKey, document, offset).firstOrNull()
}

fun <A : RemoteApi<*>> services(apiKey: ApiKey<A>, editorEntity: EditorEntity): Set<Service<A>> {
  return services(apiKey, editorEntity.document)
}

fun <A : RemoteApi<*>> services(apiKey: ApiKey<A>, documentEntity: DocumentEntity, offset: Long? = null): Set<Service<A>> {
  return buildSet {
    // A record contributes only if its APIs contain the key's fqn and its provider is ready;
    // obtainServiceWithUglyWorkaround may still return null, and null results are not added.
    DocumentServiceInfoEntity.documentEntityAttr.entities(documentEntity).forEach { documentServiceEntity ->
      documentServiceEntity.apis.takeIf { it.contains(apiKey.descriptor.fqn) } ?.let {
        // Only use the provider if one of its project roots is ready for requests.
        if(SharedProjectRootStatusEntity.providerAttr.entities(
            documentServiceEntity.serviceProviderEntity).any {
              isReadyForRequests(it.status)
            }) {
          obtainServiceWithUglyWorkaround(documentServiceEntity.serviceProviderEntity, apiKey)
        } else {
          null
        }
      } ?.let { add(it) }
    }
  }
}

/**
 * Unlike the document overload, a second match is an error here rather than being ignored.
 */
fun <A : RemoteApi<*>> singleService(apiKey: ApiKey<A>, sharedProjectRootEntity: SharedProjectRootEntity): Service<A>? {
  // null when there is no service, an error when there is more than one
  var single: Service<A>? = null
  var found = false
  for (service in services(apiKey, sharedProjectRootEntity)) {
    if (found) {
      throw IllegalArgumentException("Collection contains more than one matching element: $single, $service")
    }
    single = service
    found = true
  }
  return single
}

fun <A : RemoteApi<*>> services(apiKey: ApiKey<A>, sharedProjectRootEntity: SharedProjectRootEntity): Set<Service<A>> {
  // Each ready status of the root yields its own provider, so a root served by two ready providers
  // offering the API makes singleService throw.
  val activeStatuses = SharedProjectRootStatusEntity.rootAttr.entities(sharedProjectRootEntity).filter {
    isReadyForRequests(it.status)
  }
  // Equal services obtained through different statuses collapse into one entry because the result
  // is a set.
  return activeStatuses.mapNotNull { status ->
    obtainServiceWithUglyWorkaround(status.provider, apiKey)
  }.toSet()
}

inline fun <reified T : ServiceEntity<*>> services(): Set<T> {
  // Returns every entity of type T in the current database, with no filtering by document or root.
  return byEntityType(T::class)
}
