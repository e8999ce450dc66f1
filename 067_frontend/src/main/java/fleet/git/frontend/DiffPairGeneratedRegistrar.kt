/*
 * Registers the DiffPair entity schema with a SchemaBuilder and returns the factory used to create
 * DiffPair entities. It first records LegacyEntity and DiffPair as superclasses. For each of the
 * eight properties, it attaches the property to an attribute the builder can already find, then
 * declares each attribute under a qualified string name with its own RTSchemaConstructor flag set.
 * Finally it looks every attribute up again and passes the eight ids, as Long values, to
 * DiffPairGeneratedSchema.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

/**
 * Has no state of its own; all work happens on the receiver builder inside registerSchema.
 */
public object DiffPairGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DiffPair::class)

    // A null lookup skips the attach step; the same find-then-attach pattern repeats for every
    // property down to diff.
    val addressAttr = RTfindAttribute(this, DiffPair::address)
    if(addressAttr != null){
      RTaddPropertyToAttribute(this, addressAttr, DiffPair::address)
    }

    val statusAttr = RTfindAttribute(this, DiffPair::status)
    if(statusAttr != null){
      RTaddPropertyToAttribute(this, statusAttr, DiffPair::status)
    }

    val isLoadedAttr = RTfindAttribute(this, DiffPair::isLoaded)
    if(isLoadedAttr != null){
      RTaddPropertyToAttribute(this, isLoadedAttr, DiffPair::isLoaded)
    }

    val renderableAttr = RTfindAttribute(this, DiffPair::renderable)
    if(renderableAttr != null){
      RTaddPropertyToAttribute(this, renderableAttr, DiffPair::renderable)
    }

    val headEditorAttr = RTfindAttribute(this, DiffPair::headEditor)
    if(headEditorAttr != null){
      RTaddPropertyToAttribute(this, headEditorAttr, DiffPair::headEditor)
    }

    val headLineEndingAttr = RTfindAttribute(this, DiffPair::headLineEnding)
    if(headLineEndingAttr != null){
      RTaddPropertyToAttribute(this, headLineEndingAttr, DiffPair::headLineEnding)
    }

    val workingCopyEditorAttr = RTfindAttribute(this, DiffPair::workingCopyEditor)
    if(workingCopyEditorAttr != null){
      RTaddPropertyToAttribute(this, workingCopyEditorAttr, DiffPair::workingCopyEditor)
    }

    val diffAttr = RTfindAttribute(this, DiffPair::diff)
    if(diffAttr != null){
      RTaddPropertyToAttribute(this, diffAttr, DiffPair::diff)
    }

    // Declarations run after all attach steps, in alphabetical order of property name. Each uses
    // the key "fleet.git.frontend.DiffPair/<property>" and passes a positional flag set;
    // headEditor and workingCopyEditor share one set, as do isLoaded and status.
    RTdeclareAttribute(
      this,
      DiffPair::address,
      "fleet.git.frontend.DiffPair/address",
      RTSchemaConstructor(false, false, true, false, false, false, true, false)
    )

    RTdeclareAttribute(
      this,
      DiffPair::diff,
      "fleet.git.frontend.DiffPair/diff",
      RTSchemaConstructor(false, true, false, false, false, false, false, false)
    )

    RTdeclareAttribute(
      this,
      DiffPair::headEditor,
      "fleet.git.frontend.DiffPair/headEditor",
      RTSchemaConstructor(false, true, false, false, false, true, false, false)
    )

    // headLineEnding and renderable pass all eight flags as false.
    RTdeclareAttribute(
      this,
      DiffPair::headLineEnding,
      "fleet.git.frontend.DiffPair/headLineEnding",
      RTSchemaConstructor(false, false, false, false, false, false, false, false)
    )

    RTdeclareAttribute(
      this,
      DiffPair::isLoaded,
      "fleet.git.frontend.DiffPair/isLoaded",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )

    RTdeclareAttribute(
      this,
      DiffPair::renderable,
      "fleet.git.frontend.DiffPair/renderable",
      RTSchemaConstructor(false, false, false, false, false, false, false, false)
    )

    RTdeclareAttribute(
      this,
      DiffPair::status,
      "fleet.git.frontend.DiffPair/status",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )

    RTdeclareAttribute(
      this,
      DiffPair::workingCopyEditor,
      "fleet.git.frontend.DiffPair/workingCopyEditor",
      RTSchemaConstructor(false, true, false, false, false, true, false, false)
    )

    // Attributes are looked up again because the earlier variables were read before the
    // declarations and may be null. The !! makes registration fail with a NullPointerException if
    // any lookup still finds nothing.
    return DiffPairGeneratedSchema(
      addressAttr = RTfindAttribute(this, DiffPair::address)!!.toLong(),
      diffAttr = RTfindAttribute(this, DiffPair::diff)!!.toLong(),
      headEditorAttr = RTfindAttribute(this, DiffPair::headEditor)!!.toLong(),
      headLineEndingAttr = RTfindAttribute(this, DiffPair::headLineEnding)!!.toLong(),
      isLoadedAttr = RTfindAttribute(this, DiffPair::isLoaded)!!.toLong(),
      renderableAttr = RTfindAttribute(this, DiffPair::renderable)!!.toLong(),
      statusAttr = RTfindAttribute(this, DiffPair::status)!!.toLong(),
      workingCopyEditorAttr = RTfindAttribute(this, DiffPair::workingCopyEditor)!!.toLong()
    )
  }
}
