package fleet.supervisor.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/**
 * The URL handler a plugin contributed; the supervisor finds it among the contributions of the plugin that the
 * URL's authority names.
 */
data class UriHandlerEntity(override val eid: EID) : Entity {
  val handler: UriHandler by HandlerAttr

  companion object : EntityType<UriHandlerEntity>(UriHandlerEntity::class, ::UriHandlerEntity) {
    /** Transient: the handler object lives in memory only. */
    val HandlerAttr = requiredTransient<UriHandler>("handler")
  }
}

/** Contributes [handler] as the URL handler of the loading plugin. */
@ContributionPoint
fun ContributionScope.uriHandler(handler: UriHandler) {
  new(UriHandlerEntity) { e ->
    e.set(UriHandlerEntity.HandlerAttr, handler)
  }
}
