/*
 * Reconciles a provider's service entities with a set of API names inside a change scope, then
 * creates the missing ones. The stored services for the provider are looked up by their name
 * attribute, and those whose names are not in `apis` are retracted. Then each name in `apis` that
 * is not already stored gets a new entity, built from the matching `MirroredService`. FsService
 * and BackendService types get their own constructors, and every other type gets a schema-less
 * entity from `createEntityFor`. Every step runs against the thread-bound db context, which must
 * be mutable.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.CreateEntity
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Mut
import com.jetbrains.rhizomedb.OutOfMutableDbContext
import com.jetbrains.rhizomedb.add
import com.jetbrains.rhizomedb.attribute
import com.jetbrains.rhizomedb.attributeForProperty
import com.jetbrains.rhizomedb.createUnknownEntityType
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityTypeByIdent
import com.jetbrains.rhizomedb.getOne
import com.jetbrains.rhizomedb.impl.EidGen
import com.jetbrains.rhizomedb.impl.LegacySchema
import com.jetbrains.rhizomedb.impl.entityTypeByClass
import com.jetbrains.rhizomedb.impl.generateSeed
import com.jetbrains.rhizomedb.impl.initAttributes
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.mutate
import com.jetbrains.rhizomedb.new
import com.jetbrains.rhizomedb.retractEntity
import com.jetbrains.rhizomedb.toCollection
import fleet.api.BackendInfo
import fleet.api.FsdGreeting
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.BackendService
import fleet.common.FsService
import fleet.common.settings.ParsingResult
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.publishSettingsLocation
import fleet.common.settings.updateSettingsForFileAddress
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.uidAttribute
import fleet.util.Random
import fleet.util.UID
import kotlinx.serialization.json.JsonObject

internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesClosure2x2x1(
  private val services: Set<MirroredService>,
  private val apis: Set<String>,
  private val provider: LegacyServiceProviderEntity,
  private val route: UID,
  private val fsdGreeting: FsdGreeting?,
  private val settings: JsonObject?,
  private val topLevelSettingsProtocolPath: ProtocolPath,
  private val backendInfo: BackendInfo?,
  private val userHome: ProtocolPath,
) : (ChangeScope) -> Unit {
  /**
   * The first pass removes stale entities before the second pass adds new ones, so a name that is
   * both stored and listed is kept as it is.
   */
  override fun invoke(withPartOf: ChangeScope) {
    with(mutableThreadBound()) {

      // If either attribute cannot be resolved, `existing` is empty, so nothing is retracted and
      // every name in `apis` is created. An entity with no name is keyed by its eid string. When
      // two entities share a name, `associateBy` keeps only the last.
      val servicesToCreate = run {
        // service entities already registered for this provider, keyed by their api name
        val existing: Map<String, Int> =
          (attribute(LegacyServiceMirrorCreateLegacyApiServiceEntitiesServicesToCreateExistingClosure2x2x1x1x1) as? Attribute<*>)?.let { nameAttribute ->
            (attribute(LegacyServiceMirrorCreateLegacyApiServiceEntitiesServicesToCreateExistingClosure2x2x1x1x2x1) as? Attribute<*>)?.let { providerAttribute ->
              lookup(providerAttribute, provider.eid).toCollection(HashSet())
            }?.associateBy { eid -> getOne(eid, nameAttribute) as String? ?: eid.toString() }
          } ?: emptyMap()

        // For example, with stored {a, b} and apis {b, c}, only a is retracted here.
        for (name in existing.keys.minus(apis)) {
          existing[name]?.let { retractEntity(it) }
        }

        // Continuing the example, this yields {c}.
        apis.minus(existing.keys)
      }

      LOG.debug { "Transacting new services [$apis] with route $route" }
      // A name with no matching mirrored service creates nothing. Several mirrored services with
      // the same fqn each get an entity.
      for (entity in services.filter { it.original.apiFqn.fqn in servicesToCreate }) {
        val ident = entity.original.apiFqn.fqn
        LOG.debug { "Transacting service $ident ($route)" }

        with(mutableThreadBound()) {
          // The entity type registered under the API name decides the branch, through its stored
          // Kotlin class. An unregistered name falls to `else`.
          val entityClass = entityTypeByIdent(ident)?.let { getOne(it, LegacySchema.EntityType.kClass) }
          when (entityClass) {
            FsService::class -> {
              LOG.debug { "Transacting FsService ($route) with greeting $fsdGreeting" }
              // An FsService cannot be built without a greeting, so this throws
              // IllegalStateException when none was supplied.
              checkNotNull(fsdGreeting)
              // Settings are written for the provider's host before the FsService entity exists.
              // They are skipped when `settings` is null.
              settings?.let { entries ->
                withPartOf.updateSettingsForFileAddress(SettingsFileLocation.Host(provider.hostId), ParsingResult.Success(entries), workspaceDbStorageKey)
                LOG.debug { "Transacting settings for the new FsService ($route) $settings" }
              }

              val fsService = new(FsService::class,
                                  LegacyServiceMirrorCreateLegacyApiServiceEntitiesFsServiceClosure2x2x1x4x1(ident, provider, fsdGreeting, userHome,
                                                                                                             entity, this, withPartOf))

              // This needs the created entity, because the host id comes from its serving host.
              withPartOf.publishSettingsLocation(fsService.servingHost.hostId, topLevelSettingsProtocolPath)
            }
            BackendService::class -> {
              LOG.debug { "Transacting BackendService ($route) with backend info $backendInfo" }
              // Like the FsService branch, this throws when no backend info was given.
              checkNotNull(backendInfo)
              new(BackendService::class,
                  LegacyServiceMirrorCreateLegacyApiServiceEntitiesClosure2x2x1x4x4(backendInfo, provider, entity, ident))
            }
            else -> createEntityFor(withPartOf, ident, entity)
          }
        }
      }
    }
  }

  /**
   * Builds an entity of a type named after the API, carrying the ServiceEntity and
   * HostServiceEntity attributes together with the durable ones.
   */
  private fun createEntityFor(withPartOf: ChangeScope, ident: String, entity: MirroredService) {
    with(mutableThreadBound()) {
      val id = EidGen.freshEID(withPartOf.defaultPart)

      // Initialising each type's attributes first lets the property lookups below resolve.
      // `requireNotNull` throws if a type or attribute is not registered.
      initAttributes(requireNotNull(entityTypeByClass(ServiceEntity::class)))
      val apiAttribute = requireNotNull(attributeForProperty(LegacyServiceMirrorCreateLegacyApiServiceEntitiesApiAttributeClosure2x2x1x4x5x1))
      val providerAttribute = requireNotNull(attributeForProperty(LegacyServiceMirrorCreateLegacyApiServiceEntitiesProviderAttributeClosure2x2x1x4x5x1))
      val sourceOfTruthAttribute =
        requireNotNull(attributeForProperty(LegacyServiceMirrorCreateLegacyApiServiceEntitiesSourceOfThruthAttributeClosure2x2x1x4x5x1))

      initAttributes(requireNotNull(entityTypeByClass(HostServiceEntity::class)))
      val osAttribute = requireNotNull(attributeForProperty(LegacyServiceMirrorCreateLegacyApiServiceEntitiesOsAttributeClosure2x2x1x4x5x1))
      val servingHostAttribute =
        requireNotNull(attributeForProperty(LegacyServiceMirrorCreateLegacyApiServiceEntitiesServingHostAttributeClosure2x2x1x4x5x1))

      // The type's ident and name are both the API name, with a freshly generated seed.
      val entityType = createUnknownEntityType(ident, ident,
                                               listOf(apiAttribute, providerAttribute, sourceOfTruthAttribute, osAttribute,
                                                      servingHostAttribute) + Durable.attrs,
                                               generateSeed())
      // The type must be transacted before `CreateEntity` can refer to its eid.
      mutate(entityType)
      mutate(CreateEntity(id, entityType.eid, listOf(uidAttribute() to UID.random()), Random.nextLong()))

      add(id, apiAttribute, ident)
      add(id, providerAttribute, provider.eid)
      add(id, sourceOfTruthAttribute, entity.original.eid)
      // When there is no greeting, the OS is recorded as Imaginary, and the serving host is left
      // unset.
      add(id, osAttribute, fsdGreeting?.os ?: Os.Imaginary)
      if (fsdGreeting != null) {
        // An existing host entity with the greeting's host id is reused. Otherwise, one is created
        // in the given change scope.
        val host = entity(HostEntity.hostIdAttr, fsdGreeting.servingHost)
                   ?: with(withPartOf) {
                     HostEntity.new { it[HostEntity.hostIdAttr] = fsdGreeting.servingHost }
                   }
        add(id, servingHostAttribute, host.eid)
      }
    }
  }

  // the thread-bound db context, which has to be a mutable one here
  @Suppress("UNCHECKED_CAST")
  private fun mutableThreadBound(): DbContext<Mut> {
    val threadBound = DbContext.threadBound
    // This guards the unchecked cast below. A read-only context fails here with
    // OutOfMutableDbContext, not later in a mutation.
    if (threadBound._private_value !is Mut) throw OutOfMutableDbContext()
    return threadBound as DbContext<Mut>
  }
}
