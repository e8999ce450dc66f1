/*
 * Registers the database schema for RunOnMultipleDestinationsDialog on a SchemaBuilder and returns
 * the factory that builds its entities. It first registers superclasses, then binds inherited
 * LayoutEntity and LegacyDialogEntity attributes to the dialog's matching properties. Next it
 * declares the dialog's own two attributes. Finally it packs the ids of all eight attributes into
 * a RunOnMultipleDestinationsDialogGeneratedSchema.
 */
package fleet.plugins.runDestination.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.LayoutEntity

object RunOnMultipleDestinationsDialogGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Superclasses are registered first, and the list ends with the dialog class itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(LegacyDialogEntity::class)
    RTsuperclass(RunOnMultipleDestinationsDialog::class)
    // A null from RTfindAttribute skips the binding instead of failing. For onResult and
    // runConfigEntity, this lookup runs before their RTdeclareAttribute calls below.
    RTfindAttribute(RunOnMultipleDestinationsDialog::onResult)
      ?.let { RTaddPropertyToAttribute(it, RunOnMultipleDestinationsDialog::onResult) }
    RTfindAttribute(RunOnMultipleDestinationsDialog::runConfigEntity)
      ?.let { RTaddPropertyToAttribute(it, RunOnMultipleDestinationsDialog::runConfigEntity) }
    // Inherited attributes are found through the declaring supertype's property but bound to the
    // dialog's own property of the same name.
    RTfindAttribute(LegacyDialogEntity::defaultAction)
      ?.let { RTaddPropertyToAttribute(it, RunOnMultipleDestinationsDialog::defaultAction) }
    RTfindAttribute(LegacyDialogEntity::closeOn)
      ?.let { RTaddPropertyToAttribute(it, RunOnMultipleDestinationsDialog::closeOn) }
    RTfindAttribute(LegacyDialogEntity::focusPolicy)
      ?.let { RTaddPropertyToAttribute(it, RunOnMultipleDestinationsDialog::focusPolicy) }
    RTfindAttribute(LayoutEntity::parent)
      ?.let { RTaddPropertyToAttribute(it, RunOnMultipleDestinationsDialog::parent) }
    RTfindAttribute(LayoutEntity::focusCounter)
      ?.let { RTaddPropertyToAttribute(it, RunOnMultipleDestinationsDialog::focusCounter) }
    RTfindAttribute(LayoutEntity::useCounter)
      ?.let { RTaddPropertyToAttribute(it, RunOnMultipleDestinationsDialog::useCounter) }
    // Declares onResult as a single-valued, non-unique attribute with isDbValue set and every
    // index flag off. The ident is the qualified class name, a slash, then the property name.
    RTdeclareAttribute(
      getter = RunOnMultipleDestinationsDialog::onResult,
      ident = "fleet.plugins.runDestination.frontend.RunOnMultipleDestinationsDialog/onResult",
      schema =
        RTSchemaConstructor(
          indexSorted = false,
          indexSet = false,
          indexDownward = false,
          indexUpward = false,
          unique = false,
          cardinalityMany = false,
          isDbValue = true,
          legacyIndexScanByAev = false,
        ),
    )
    // This has the same shape as onResult, except that indexSet is true.
    RTdeclareAttribute(
      getter = RunOnMultipleDestinationsDialog::runConfigEntity,
      ident = "fleet.plugins.runDestination.frontend.RunOnMultipleDestinationsDialog/runConfigEntity",
      schema =
        RTSchemaConstructor(
          indexSorted = false,
          indexSet = true,
          indexDownward = false,
          indexUpward = false,
          unique = false,
          cardinalityMany = false,
          isDbValue = true,
          legacyIndexScanByAev = false,
        ),
    )
    // Every lookup uses !!, so all eight attributes, including the two just declared, must be
    // findable here, or a NullPointerException is thrown.
    return RunOnMultipleDestinationsDialogGeneratedSchema(
      focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!.toLong(),
      parentAttr = RTfindAttribute(LayoutEntity::parent)!!.toLong(),
      useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!.toLong(),
      closeOnAttr = RTfindAttribute(LegacyDialogEntity::closeOn)!!.toLong(),
      defaultActionAttr = RTfindAttribute(LegacyDialogEntity::defaultAction)!!.toLong(),
      focusPolicyAttr = RTfindAttribute(LegacyDialogEntity::focusPolicy)!!.toLong(),
      onResultAttr = RTfindAttribute(RunOnMultipleDestinationsDialog::onResult)!!.toLong(),
      runConfigEntityAttr = RTfindAttribute(RunOnMultipleDestinationsDialog::runConfigEntity)!!.toLong(),
    )
  }
}
