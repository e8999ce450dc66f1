/*
 * Registers the observer entity's schema: inside the builder it passes DockerEventsObserverEntity
 * to RTsuperclass, then returns the generated factory.
 */
package fleet.docker.workspace.events

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object DockerEventsObserverEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(DockerEventsObserverEntity::class)
    return DockerEventsObserverEntityGeneratedSchema()
  }
}
