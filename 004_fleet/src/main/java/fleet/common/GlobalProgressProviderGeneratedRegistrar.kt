/*
 * Registers GlobalProgressProvider with the SchemaBuilder through RTsuperclass, then returns
 * GlobalProgressProviderGeneratedSchema as this schema's EntityFactory.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object GlobalProgressProviderGeneratedRegistrar: SchemaRegistrar {
    public override fun SchemaBuilder.registerSchema(): EntityFactory {
        
        RTsuperclass(this, GlobalProgressProvider::class)
        // A new factory instance is made on each registration call.
        return GlobalProgressProviderGeneratedSchema()
    }
}
