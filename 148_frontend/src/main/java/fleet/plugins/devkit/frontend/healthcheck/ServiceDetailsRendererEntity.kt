/*
 * Defines a database entity that ties a service details renderer to an API by its key and fully
 * qualified name. Each attribute is declared as required and transient. The key and the name are
 * both uniquely indexed.
 */
package fleet.plugins.devkit.frontend.healthcheck

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.rpc.RemoteApi

internal data class ServiceDetailsRendererEntity(override val eid: Int) : Entity {
  companion object : EntityType<ServiceDetailsRendererEntity>(ServiceDetailsRendererEntity::class, ::ServiceDetailsRendererEntity) {
    /**
     * Without JvmName, this getter and the getter of RendererAttr would both compile to
     * getRendererAttr and clash on the JVM.
     */
    @get:JvmName("getRendererAttribute") val rendererAttr get() = RendererAttr
    val RendererAttr: Required<ServiceDetailsRenderer<RemoteApi<*>>?> = requiredTransient("renderer")
    @get:JvmName("getApiKeyAttribute") val apiKeyAttr get() = ApiKeyAttr
    val ApiKeyAttr: Required<String> = requiredTransient("apiKey", Indexing.UNIQUE)
    @get:JvmName("getApiFqnAttribute") val apiFqnAttr get() = ApiFqnAttr
    val ApiFqnAttr: Required<String> = requiredTransient("apiFqn", Indexing.UNIQUE)
  }
}
