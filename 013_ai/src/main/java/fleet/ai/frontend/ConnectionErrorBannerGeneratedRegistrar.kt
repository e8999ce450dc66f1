/*
 * Registers the ConnectionErrorBanner entity type with a SchemaBuilder and returns a
 * ConnectionErrorBannerGeneratedSchema holding seven attribute ids. It records the supertypes,
 * links the banner's properties to attributes that already exist, and declares the banner's own
 * actionDisplayName attribute. The final lookups depend on this order: every attribute must be
 * findable by then, or the !! throws.
 */
package fleet.ai.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.layout.LayoutEntity

/**
 * A stateless singleton; registerSchema runs as an extension with the builder as its receiver.
 */
public object ConnectionErrorBannerGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Each supertype is recorded on this builder, ending with the banner's own class, before any
    // attribute is looked up.
    RTsuperclass(this@registerSchema, LegacyEntity::class)
    RTsuperclass(this@registerSchema, ActionOwnerEntity::class)
    RTsuperclass(this@registerSchema, RetractableEntity::class)
    RTsuperclass(this@registerSchema, LegacyEntity::class)
    RTsuperclass(this@registerSchema, LayoutEntity::class)
    RTsuperclass(this@registerSchema, DialogEntity::class)
    RTsuperclass(this@registerSchema, ConnectionErrorBanner::class)
    (RTfindAttribute(this@registerSchema, ConnectionErrorBanner::actionDisplayName))?.let {
      RTaddPropertyToAttribute(this@registerSchema, it, ConnectionErrorBanner::actionDisplayName)
    }
    (RTfindAttribute(this@registerSchema, DialogEntity::defaultAction))?.let {
      RTaddPropertyToAttribute(this@registerSchema, it, ConnectionErrorBanner::defaultAction)
    }
    (RTfindAttribute(this@registerSchema, DialogEntity::closeOn))?.let {
      RTaddPropertyToAttribute(this@registerSchema, it, ConnectionErrorBanner::closeOn)
    }
    (RTfindAttribute(this@registerSchema, DialogEntity::focusPolicy))?.let {
      RTaddPropertyToAttribute(this@registerSchema, it, ConnectionErrorBanner::focusPolicy)
    }
    (RTfindAttribute(this@registerSchema, LayoutEntity::parent))?.let {
      RTaddPropertyToAttribute(this@registerSchema, it, ConnectionErrorBanner::parent)
    }
    (RTfindAttribute(this@registerSchema, LayoutEntity::focusCounter))?.let {
      RTaddPropertyToAttribute(this@registerSchema, it, ConnectionErrorBanner::focusCounter)
    }
    (RTfindAttribute(this@registerSchema, LayoutEntity::useCounter))?.let {
      RTaddPropertyToAttribute(this@registerSchema, it, ConnectionErrorBanner::useCounter)
    }
    // Declares the banner's own attribute under its qualified name, with the constructor flags
    // passed as given.
    RTdeclareAttribute_fnNvajE(this@registerSchema, ConnectionErrorBanner::actionDisplayName, "fleet.ai.frontend.ConnectionErrorBanner/actionDisplayName", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // Each attribute is found again and its id is converted to Long. All seven arguments are Long,
    // so their order must match the schema constructor's parameters. The !! throws
    // NullPointerException if any attribute is missing.
    return ConnectionErrorBannerGeneratedSchema(RTfindAttribute(this@registerSchema, LayoutEntity::focusCounter)!!.toLong(), RTfindAttribute(this@registerSchema, LayoutEntity::parent)!!.toLong(), RTfindAttribute(this@registerSchema, LayoutEntity::useCounter)!!.toLong(), RTfindAttribute(this@registerSchema, DialogEntity::closeOn)!!.toLong(), RTfindAttribute(this@registerSchema, DialogEntity::defaultAction)!!.toLong(), RTfindAttribute(this@registerSchema, DialogEntity::focusPolicy)!!.toLong(), RTfindAttribute(this@registerSchema, ConnectionErrorBanner::actionDisplayName)!!.toLong())
  }
}
