/*
 * Declares a rhizomedb mixin that gives an entity two required string attributes, an id and a
 * name, read through the companion's attribute handles.
 */
package fleet.docker.common

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.getRequired
import kotlinx.serialization.builtins.serializer

interface DockerEntityWithName : Entity {
  val id: String
    get() = this[idAttr]
  val name: String
    get() = this[nameAttr]

  companion object : Mixin<DockerEntityWithName>(DockerEntityWithName::class) {
    /**
     * Only the id is indexed, so lookups by id are supported and the name carries no index.
     */
    val idAttr: Required<String> = requiredValue("id", String.serializer(), Indexing.INDEXED)
    val nameAttr: Required<String> = requiredValue("name", String.serializer())
  }
}
