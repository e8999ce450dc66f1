/*
 * Registers the AmendDiffPair schema with the entity store and returns the factory that builds its
 * instances. It declares LegacyEntity, DiffPair and AmendDiffPair as supertypes. It then attaches
 * each AmendDiffPair property to the attribute DiffPair already declared. Finally it packs those
 * attribute ids, as Longs, into an AmendDiffPairGeneratedSchema, which AmendDiffPairGeneratedImpl
 * uses for every property access.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object AmendDiffPairGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DiffPair::class)
    RTsuperclass(AmendDiffPair::class)
    // AmendDiffPair properties share the attributes already declared by DiffPair
    RTfindAttribute(DiffPair::address)?.let {
      RTaddPropertyToAttribute(it, AmendDiffPair::address)
    }
    RTfindAttribute(DiffPair::status)?.let {
      RTaddPropertyToAttribute(it, AmendDiffPair::status)
    }
    RTfindAttribute(DiffPair::isLoaded)?.let {
      RTaddPropertyToAttribute(it, AmendDiffPair::isLoaded)
    }
    RTfindAttribute(DiffPair::renderable)?.let {
      RTaddPropertyToAttribute(it, AmendDiffPair::renderable)
    }
    RTfindAttribute(DiffPair::headEditor)?.let {
      RTaddPropertyToAttribute(it, AmendDiffPair::headEditor)
    }
    RTfindAttribute(DiffPair::headLineEnding)?.let {
      RTaddPropertyToAttribute(it, AmendDiffPair::headLineEnding)
    }
    RTfindAttribute(DiffPair::workingCopyEditor)?.let {
      RTaddPropertyToAttribute(it, AmendDiffPair::workingCopyEditor)
    }
    RTfindAttribute(DiffPair::diff)?.let {
      RTaddPropertyToAttribute(it, AmendDiffPair::diff)
    }
    // These lookups repeat the ones above but use !!, so a DiffPair attribute missing at this
    // point throws a NullPointerException instead of being skipped.
    return AmendDiffPairGeneratedSchema(
      addressAttr = RTfindAttribute(DiffPair::address)!!.toLong(),
      diffAttr = RTfindAttribute(DiffPair::diff)!!.toLong(),
      headEditorAttr = RTfindAttribute(DiffPair::headEditor)!!.toLong(),
      headLineEndingAttr = RTfindAttribute(DiffPair::headLineEnding)!!.toLong(),
      isLoadedAttr = RTfindAttribute(DiffPair::isLoaded)!!.toLong(),
      renderableAttr = RTfindAttribute(DiffPair::renderable)!!.toLong(),
      statusAttr = RTfindAttribute(DiffPair::status)!!.toLong(),
      workingCopyEditorAttr = RTfindAttribute(DiffPair::workingCopyEditor)!!.toLong())
  }
}
