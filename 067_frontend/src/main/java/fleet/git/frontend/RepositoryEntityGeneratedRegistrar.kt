/*
 * Registers the RepositoryEntity schema with a SchemaBuilder and returns the factory for its
 * entities. The builder is first given the two supertypes. Each of the six properties is then
 * bound to its attribute if the builder already knows one. All six attributes are then declared
 * with a qualified string name and a flag set. Last, their ids are read back as Long values and
 * packed into RepositoryEntityGeneratedSchema.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object RepositoryEntityGeneratedRegistrar : SchemaRegistrar {

  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are registered first, LegacyEntity then RepositoryEntity, before any attribute
    // lookup or declaration.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, RepositoryEntity::class)
    // A lookup returns null when the attribute is not yet known, and ?.also then skips the
    // binding, so only attributes found at this point get their property attached.
    RTfindAttribute(this@registerSchema, RepositoryEntity::shared)?.also { attr ->
      RTaddPropertyToAttribute(this@registerSchema, attr, RepositoryEntity::shared)
    }
    RTfindAttribute(this@registerSchema, RepositoryEntity::gitUser)?.also { attr ->
      RTaddPropertyToAttribute(this@registerSchema, attr, RepositoryEntity::gitUser)
    }
    RTfindAttribute(this@registerSchema, RepositoryEntity::authors)?.also { attr ->
      RTaddPropertyToAttribute(this@registerSchema, attr, RepositoryEntity::authors)
    }
    RTfindAttribute(this@registerSchema, RepositoryEntity::remotes)?.also { attr ->
      RTaddPropertyToAttribute(this@registerSchema, attr, RepositoryEntity::remotes)
    }
    RTfindAttribute(this@registerSchema, RepositoryEntity::head)?.also { attr ->
      RTaddPropertyToAttribute(this@registerSchema, attr, RepositoryEntity::head)
    }
    RTfindAttribute(this@registerSchema, RepositoryEntity::inProgressOperation)?.also { attr ->
      RTaddPropertyToAttribute(this@registerSchema, attr, RepositoryEntity::inProgressOperation)
    }
    // Declarations run in alphabetical property order, and the eight flags differ per attribute:
    // authors and remotes set only the seventh, and gitUser and inProgressOperation set none.
    RTdeclareAttribute(this@registerSchema, RepositoryEntity::authors, "fleet.git.frontend.RepositoryEntity/authors", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this@registerSchema, RepositoryEntity::gitUser, "fleet.git.frontend.RepositoryEntity/gitUser", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(this@registerSchema, RepositoryEntity::head, "fleet.git.frontend.RepositoryEntity/head", RTSchemaConstructor(false, true, false, false, true, false, true, false))
    RTdeclareAttribute(this@registerSchema, RepositoryEntity::inProgressOperation, "fleet.git.frontend.RepositoryEntity/inProgressOperation", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(this@registerSchema, RepositoryEntity::remotes, "fleet.git.frontend.RepositoryEntity/remotes", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // shared sets the second, fourth, sixth and seventh flags, more than any other attribute here;
    // head sets the second, fifth and seventh.
    RTdeclareAttribute(this@registerSchema, RepositoryEntity::shared, "fleet.git.frontend.RepositoryEntity/shared", RTSchemaConstructor(false, true, false, true, false, true, true, false))
    // Each attribute is looked up again after declaration. The !! throws NullPointerException if
    // any lookup still returns null, so a missing attribute fails registration instead of
    // producing a schema.
    return RepositoryEntityGeneratedSchema(
      authorsAttr =  RTfindAttribute(this@registerSchema, RepositoryEntity::authors)?.toLong()!!,
      gitUserAttr =  RTfindAttribute(this@registerSchema, RepositoryEntity::gitUser)?.toLong()!!,
      headAttr =  RTfindAttribute(this@registerSchema, RepositoryEntity::head)?.toLong()!!,
      inProgressOperationAttr =  RTfindAttribute(this@registerSchema, RepositoryEntity::inProgressOperation)?.toLong()!!,
      remotesAttr =  RTfindAttribute(this@registerSchema, RepositoryEntity::remotes)?.toLong()!!,
      sharedAttr =  RTfindAttribute(this@registerSchema, RepositoryEntity::shared)?.toLong()!!
    )
  }
}
