package fleet.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import io.ktor.server.application.ApplicationCall

/** Where the workspace server listens: the host and the port it was given (the system's pick for port 0). */
data class RealAddress(val host: String, val port: Int) {
  override fun toString(): String = "$host:$port"
}

/** Answers the http calls a plugin serves under `/plugins/<key>` of the workspace server. */
fun interface ServerEndpoint {
  suspend fun respond(call: ApplicationCall)
}

/** A plugin's http endpoint: [endpoint] is its key, [respond] makes what answers its calls. */
data class ServerEndpointEntity(override val eid: EID) : Entity {
  companion object : EntityType<ServerEndpointEntity>(ServerEndpointEntity::class, ::ServerEndpointEntity) {
    val endpointAttr = requiredTransient<String>("endpoint", Indexing.UNIQUE)
    val respondAttr = requiredTransient<() -> ServerEndpoint>("respond")

    @get:JvmName("endpointAttrUpper")
    val EndpointAttr get() = endpointAttr
    @get:JvmName("respondAttrUpper")
    val RespondAttr get() = respondAttr
  }

  val endpoint: String get() = this[endpointAttr]
  val respond: () -> ServerEndpoint get() = this[respondAttr]
}
