/*
 * Registers one ad hoc project configuration per media type and records, for each shared project
 * root, which configurator ids were applied ad hoc. Registration stores the factory's result in a
 * configurator entity, and lookups go through the uniquely indexed media type. Marking runs in
 * shared scope and adds a marker only when the root still exists and has no marker with that id
 * yet.
 */
@file:JvmName("AdhocProjectConfigurationKt")

package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getOptional

import fleet.api.workspace.document.MediaType
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.Durable
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared

/**
 * factory() is called here, once per registration, not on each lookup, so every lookup for this
 * media type gets the same instance.
 */
fun ContributionScope.adhocProjectConfigurator(mediaType: MediaType, factory: () -> AdhocProjectConfiguration) {
  new(AdhocProjectConfiguratorEntity) {
    it[AdhocProjectConfiguratorEntity.MediaTypeAttr] = mediaType
    it[AdhocProjectConfiguratorEntity.ConfiguratorAttr] = factory()
  }
}

/**
 * Null when no configurator entity was created for this media type.
 */
val MediaType.adhocProjectConfigurator: AdhocProjectConfiguration?
  get() = entity(AdhocProjectConfiguratorEntity.MediaTypeAttr, this)?.configurator

/**
 * False when the root has no markers at all; true once any marker attached to it carries the given
 * id.
 */
fun SharedProjectRootEntity.isAdhocConfiguratorId(configuratorId: ConfiguratorId): Boolean =
  entities(AdhocSharedProjectRootMarkerEntity.SharedProjectRootEntityAttr, this)
    .any { it.configuratorId == configuratorId }

fun ChangeScope.markSharedProjectRootConfiguratorAsAdhoc(sharedProjectRootEntity: SharedProjectRootEntity, configuratorId: ConfiguratorId) {
  shared {
    // A root removed before this change runs gets no marker.
    if (sharedProjectRootEntity.exists()) {
      val existing = run {
        entities(AdhocSharedProjectRootMarkerEntity.SharedProjectRootEntityAttr, sharedProjectRootEntity)
          .firstOrNull { it.configuratorId == configuratorId }
      }
      // The lookup above keeps repeated calls with the same root and id from adding duplicate
      // markers.
      if (existing == null) {
        new(AdhocSharedProjectRootMarkerEntity) {
          it[AdhocSharedProjectRootMarkerEntity.ConfiguratorIdAttr] = configuratorId
          it[AdhocSharedProjectRootMarkerEntity.SharedProjectRootEntityAttr] = sharedProjectRootEntity
          // Copies the root's storage key, if it has one, onto the marker.
          it[Durable.storageKeyAttr] = sharedProjectRootEntity.getOptional(Durable.storageKeyAttr)
        }
      }
    }
  }
}
