/*
 * Holds a node control's icon, tooltip and suspend ClosureContext action returning RpcResult,
 * optionally tied to an entity.
 */
package fleet.docker.frontend.utils

import com.jetbrains.rhizomedb.Entity
import fleet.api.RpcResult
import fleet.docker.protocol.DockerError
import elnovia.ClosureContext
import elnovia.model.ThemeKey

data class DockerNodeControlAction<T>(
  val icon: ThemeKey<String>,
  val tooltip: String,
  val withEntity: Entity? = null,
  val action: suspend ClosureContext.() -> RpcResult<T, DockerError>
)
