/*
 * Registers the schema for ChatMetaComponentEntity. It declares the supertype and binds the meta
 * property to an attribute that is already known, if there is one. It then declares the attribute
 * under its qualified name and looks it up again to build the factory.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object ChatMetaComponentEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(ChatMetaComponentEntity::class)
    RTfindAttribute(ChatMetaComponentEntity::meta)?.apply { RTaddPropertyToAttribute(this, ChatMetaComponentEntity::meta) }
    RTdeclareAttribute(ChatMetaComponentEntity::meta, "fleet.ai.frontend.api.internal.ChatMetaComponentEntity/meta",
                       RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // This lookup must follow the declaration above; the !! throws if no attribute was registered.
    return ChatMetaComponentEntityGeneratedSchema(RTfindAttribute(ChatMetaComponentEntity::meta)!!.toLong())
  }
}
