/*
 * Records, for an editor component class, an initializer function that takes such a component;
 * both attributes are required and transient, and the class attribute is indexed as unique, so
 * each class maps to one initializer entity.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlin.reflect.KClass

public data class EditorComponentInitializerEntity(public override val eid: Int) : Entity {
  public val kClass: KClass<EditorComponentEntity<*>> by KClassAttr

  public val initializer: (EditorComponentEntity<*>) -> Unit by InitializerAttr

  public companion object : EntityType<EditorComponentInitializerEntity>(EditorComponentInitializerEntity::class, ::EditorComponentInitializerEntity) {
    public val KClassAttr = requiredTransient<KClass<EditorComponentEntity<*>>>("kClass", Indexing.UNIQUE)

    public val InitializerAttr = requiredTransient<(EditorComponentEntity<*>) -> Unit>("initializer")
  }
}
