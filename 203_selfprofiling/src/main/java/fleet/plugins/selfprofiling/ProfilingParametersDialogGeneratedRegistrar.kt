/*
 * Builds the rhizomedb schema for ProfilingParametersDialog and returns a factory that holds its
 * attribute ids. registerSchema first registers the superclasses, then binds each attribute it can
 * already find to the dialog's own property, then declares the callback and options attributes.
 * Finally it looks up all eight attributes and passes their ids, as Long, to
 * ProfilingParametersDialogGeneratedSchema. Every step works on the same SchemaBuilder receiver,
 * so later steps see what earlier ones registered.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.layout.LayoutEntity

public object ProfilingParametersDialogGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Superclasses are registered first, in this order, ahead of every attribute lookup and
    // declaration below.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, ActionOwnerEntity::class)
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, LayoutEntity::class)
    RTsuperclass(this, DialogEntity::class)
    RTsuperclass(this, ProfilingParametersDialog::class)
    // Bind inherited attributes to the dialog's own properties
    val options = RTfindAttribute(
      this,
      ProfilingParametersDialog::options
    )
    // A null result means this builder does not know the attribute at this point. The binding is
    // then skipped instead of failing, and the same pattern repeats for each property below.
    if(options != null) {
      RTaddPropertyToAttribute(this, options, ProfilingParametersDialog::options)
    }
    val callback = RTfindAttribute(
      this,
      ProfilingParametersDialog::callback
    )
    if(callback != null) {
      RTaddPropertyToAttribute(this, callback, ProfilingParametersDialog::callback)
    }
    val defaultAction = RTfindAttribute(
      this,
      DialogEntity::defaultAction
    )
    if(defaultAction != null) {
      RTaddPropertyToAttribute(this, defaultAction, ProfilingParametersDialog::defaultAction)
    }
    val closeOn = RTfindAttribute(
      this,
      DialogEntity::closeOn
    )
    if(closeOn != null) {
      RTaddPropertyToAttribute(this, closeOn, ProfilingParametersDialog::closeOn)
    }
    val focusPolicy = RTfindAttribute(
      this,
      DialogEntity::focusPolicy
    )
    if(focusPolicy != null) {
      RTaddPropertyToAttribute(this, focusPolicy, ProfilingParametersDialog::focusPolicy)
    }
    val parent = RTfindAttribute(
      this,
      LayoutEntity::parent
    )
    if(parent != null) {
      RTaddPropertyToAttribute(this, parent, ProfilingParametersDialog::parent)
    }
    val focusCounter = RTfindAttribute(
      this,
      LayoutEntity::focusCounter
    )
    if(focusCounter != null) {
      RTaddPropertyToAttribute(this, focusCounter, ProfilingParametersDialog::focusCounter)
    }
    val useCounter = RTfindAttribute(
      this,
      LayoutEntity::useCounter
    )
    if(useCounter != null) {
      RTaddPropertyToAttribute(this, useCounter, ProfilingParametersDialog::useCounter)
    }
    // Attributes owned by the dialog itself are declared under a name made of the fully qualified
    // class name, a slash and the property name.
    RTdeclareAttribute(
      this,
      ProfilingParametersDialog::callback,
      "fleet.plugins.selfprofiling.ProfilingParametersDialog/callback",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    // These flags differ from the callback flags only in the second argument.
    RTdeclareAttribute(
      this,
      ProfilingParametersDialog::options,
      "fleet.plugins.selfprofiling.ProfilingParametersDialog/options",
      RTSchemaConstructor(false, true, false, false, false, false, true, false)
    )
    // Each lookup is forced with !!, so if any of the eight attributes is missing, a
    // NullPointerException is thrown and no schema is returned. The arguments are positional
    // Longs, so their order must match the constructor's parameter order, or ids would be silently
    // swapped.
    return ProfilingParametersDialogGeneratedSchema(
      RTfindAttribute(this, LayoutEntity::focusCounter)!!.toLong(),
      RTfindAttribute(this, LayoutEntity::parent)!!.toLong(),
      RTfindAttribute(this, LayoutEntity::useCounter)!!.toLong(),
      RTfindAttribute(this, DialogEntity::closeOn)!!.toLong(),
      RTfindAttribute(this, DialogEntity::defaultAction)!!.toLong(),
      RTfindAttribute(this, DialogEntity::focusPolicy)!!.toLong(),
      RTfindAttribute(this, ProfilingParametersDialog::callback)!!.toLong(),
      RTfindAttribute(this, ProfilingParametersDialog::options)!!.toLong(),
    )
  }
}
