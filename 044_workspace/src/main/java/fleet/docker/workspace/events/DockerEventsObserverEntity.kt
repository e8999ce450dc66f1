/*
 * Entity mixin that ties an observer to a required DockerEngine reference and exposes a suspending
 * start that receives the DockerEventListener list.
 */
package fleet.docker.workspace.events

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get
import fleet.docker.common.DockerEngine

interface DockerEventsObserverEntity : Entity {
  val engine: DockerEngine get() = this[engineAttr]

  suspend fun start(listeners: List<DockerEventListener>)

  companion object : Mixin<DockerEventsObserverEntity>(DockerEventsObserverEntity::class) {
    // The engine getter reads this required reference, stored under the attribute name "engine"
    // with CASCADE_DELETE_BY.
    val engineAttr = requiredRef<DockerEngine>("engine", RefFlags.CASCADE_DELETE_BY)
  }
}
