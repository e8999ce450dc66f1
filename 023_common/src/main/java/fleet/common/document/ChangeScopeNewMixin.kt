package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.Mixin
import kotlin.reflect.KClass

/**
 * Makes an entity of the class that [mixin] describes (the class named by its ident); [builder] sets its
 * attributes through the target, as `new(type) { }` does for an entity type.
 */
fun <E : Entity> ChangeScope.new(mixin: Mixin<E>, builder: (EntityBuilder.Target<E>) -> Unit = {}): E {
  @Suppress("UNCHECKED_CAST")
  val kClass = Class.forName(mixin.ident, false, mixin.javaClass.classLoader).kotlin as KClass<E>
  return new(kClass) { builder(EntityBuilder.Target(eid, context.impl)) }
}
