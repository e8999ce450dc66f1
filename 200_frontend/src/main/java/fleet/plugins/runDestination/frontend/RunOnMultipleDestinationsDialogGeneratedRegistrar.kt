/*
 * Builds the database schema for RunOnMultipleDestinationsDialog on a SchemaBuilder and returns a
 * factory holding the resolved attributes. It first passes six classes, the dialog itself among
 * them, to RTsuperclass. It then attaches already-known attributes to the dialog's properties and
 * declares the dialog's own two attributes. Finally it looks up all eight attributes again to
 * build the generated schema, so each of them must exist by the end.
 */
package fleet.plugins.runDestination.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.LegacyDialogEntity

object RunOnMultipleDestinationsDialogGeneratedRegistrar : SchemaRegistrar {
  override fun `SchemaBuilder`.registerSchema(): `EntityFactory`<`RunOnMultipleDestinationsDialog`> {
    // the receiver is aliased because `run` blocks below rebind `this`
    val `schemaBuilder`: `SchemaBuilder` = this
    // Every class, the dialog included, is registered here before any attribute lookup on the
    // builder.
    RTsuperclass(`schemaBuilder`, `ActionOwnerEntity`::class)
    RTsuperclass(`schemaBuilder`, `RetractableEntity`::class)
    RTsuperclass(`schemaBuilder`, `LegacyEntity`::class)
    RTsuperclass(`schemaBuilder`, `LayoutEntity`::class)
    RTsuperclass(`schemaBuilder`, `LegacyDialogEntity`::class)
    RTsuperclass(`schemaBuilder`, `RunOnMultipleDestinationsDialog`::class)
    // With `?.run`, a lookup that returns null adds no property link and raises no error, so
    // registration goes on.
    RTfindAttribute(`schemaBuilder`, `RunOnMultipleDestinationsDialog`::onResult)?.run { RTaddPropertyToAttribute(`schemaBuilder`, this, `RunOnMultipleDestinationsDialog`::onResult) }
    RTfindAttribute(`schemaBuilder`, `RunOnMultipleDestinationsDialog`::runConfigEntity)?.run { RTaddPropertyToAttribute(`schemaBuilder`, this, `RunOnMultipleDestinationsDialog`::runConfigEntity) }
    // Inherited attributes are found through the property of the supertype that declares them,
    // then attached to the dialog's matching property reference.
    RTfindAttribute(`schemaBuilder`, `LegacyDialogEntity`::defaultAction)?.run { RTaddPropertyToAttribute(`schemaBuilder`, this, `RunOnMultipleDestinationsDialog`::defaultAction) }
    RTfindAttribute(`schemaBuilder`, `LegacyDialogEntity`::closeOn)?.run { RTaddPropertyToAttribute(`schemaBuilder`, this, `RunOnMultipleDestinationsDialog`::closeOn) }
    RTfindAttribute(`schemaBuilder`, `LegacyDialogEntity`::focusPolicy)?.run { RTaddPropertyToAttribute(`schemaBuilder`, this, `RunOnMultipleDestinationsDialog`::focusPolicy) }
    RTfindAttribute(`schemaBuilder`, `LayoutEntity`::parent)?.run { RTaddPropertyToAttribute(`schemaBuilder`, this, `RunOnMultipleDestinationsDialog`::parent) }
    RTfindAttribute(`schemaBuilder`, `LayoutEntity`::focusCounter)?.run { RTaddPropertyToAttribute(`schemaBuilder`, this, `RunOnMultipleDestinationsDialog`::focusCounter) }
    RTfindAttribute(`schemaBuilder`, `LayoutEntity`::useCounter)?.run { RTaddPropertyToAttribute(`schemaBuilder`, this, `RunOnMultipleDestinationsDialog`::useCounter) }
    // Each attribute is named by the dialog's fully qualified class name, a slash and the property
    // name. The flags of this declaration and the next one differ only in the second argument.
    RTdeclareAttribute_fnNvajE(`schemaBuilder`, `RunOnMultipleDestinationsDialog`::onResult, "fleet.plugins.runDestination.frontend.RunOnMultipleDestinationsDialog/onResult", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(`schemaBuilder`, `RunOnMultipleDestinationsDialog`::runConfigEntity, "fleet.plugins.runDestination.frontend.RunOnMultipleDestinationsDialog/runConfigEntity", RTSchemaConstructor(false, true, false, false, false, false, true, false))
    // Every `!!` throws a NullPointerException if its lookup is still null here. The arguments are
    // positional, so their order must match the generated schema's constructor: layout attributes
    // first, then dialog-base attributes, then the dialog's own.
    return RunOnMultipleDestinationsDialogGeneratedSchema(`RTfindAttribute`(`schemaBuilder`, `LayoutEntity`::focusCounter)!!, `RTfindAttribute`(`schemaBuilder`, `LayoutEntity`::parent)!!, `RTfindAttribute`(`schemaBuilder`, `LayoutEntity`::useCounter)!!, `RTfindAttribute`(`schemaBuilder`, `LegacyDialogEntity`::closeOn)!!, `RTfindAttribute`(`schemaBuilder`, `LegacyDialogEntity`::defaultAction)!!, `RTfindAttribute`(`schemaBuilder`, `LegacyDialogEntity`::focusPolicy)!!, `RTfindAttribute`(`schemaBuilder`, `RunOnMultipleDestinationsDialog`::onResult)!!, `RTfindAttribute`(`schemaBuilder`, `RunOnMultipleDestinationsDialog`::runConfigEntity)!!)
  }
}
