/*
 * Registers SharedTabEntity with a SchemaBuilder by calling RTsuperclass on it, then returns the
 * factory that builds its entities.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object SharedTabEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, SharedTabEntity::class)
        return SharedTabEntityGeneratedSchema()
    }
}
