/*
 * Registers a dialog in the entity database by pairing its dialog key with a composable renderer
 * and, optionally, a factory that builds an example user entity inside a change scope. All three
 * values are transient attributes. The typed getters cast the stored, type-erased values back to
 * the entity's type parameter T.
 */
package fleet.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired
import fleet.frontend.layout.DialogKey
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

data class DialogRendererEntity<T : Entity>(override val eid: Int) : Entity {
  /**
   * The cast is unchecked because the attribute stores DialogKey<*>, so a mismatched T only fails
   * later, where the key is used.
   */
  @Suppress("UNCHECKED_CAST")
  val dialogKey: DialogKey<T>
    get() = getRequired(dialogKeyAttr) as DialogKey<T>

  val renderer: @Composable (context: ElnoviaContext, anchorEntity: Entity, options: RenderOptions) -> Unit
    get() = getRequired(rendererAttr)

  /**
   * Returns null when no factory was stored; the stored function yields Entity and is only cast to
   * return T.
   */
  @Suppress("UNCHECKED_CAST")
  val exampleUserEntityFactory: ((ChangeScope) -> T)?
    get() = getOptional(exampleUserEntityFactoryAttr) as ((ChangeScope) -> T)?

  companion object : EntityType<DialogRendererEntity<*>>({ DialogRendererEntity<Entity>(it) }) {
    // UNIQUE indexing allows at most one renderer entity per dialog key.
    val dialogKeyAttr = requiredTransient<DialogKey<*>>("dialogKey", Indexing.UNIQUE)
    val rendererAttr = requiredTransient<@Composable (context: ElnoviaContext, anchorEntity: Entity, options: RenderOptions) -> Unit>("renderer")
    val exampleUserEntityFactoryAttr = optionalTransient<(ChangeScope) -> Entity>("exampleUserEntityFactoryAttr")
  }
}
