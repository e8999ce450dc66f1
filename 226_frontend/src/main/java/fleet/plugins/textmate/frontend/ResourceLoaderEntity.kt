/*
 * Database entity pairing a bundle name with a function that opens that bundle's resources as
 * input streams by string key.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import java.io.InputStream

import kotlinx.serialization.builtins.serializer

data class ResourceLoaderEntity(override val eid: EID): Entity {
  val bundleName: String by bundleNameAttr
  val resourceLoader: (String) -> InputStream by resourceLoaderAttr

  companion object : EntityType<ResourceLoaderEntity>(ResourceLoaderEntity::class, ::ResourceLoaderEntity) {
    val bundleNameAttr: Required<String> = requiredValue("bundleName", String.serializer())
    /**
     * A function value cannot be serialized, so it is stored transient; callers must close each
     * returned stream.
     */
    val resourceLoaderAttr: Required<(String) -> InputStream> = requiredTransient("resourceLoader")
  }
}
