/*
 * Registers the HeadDiffPair schema. It first declares the entity's supertypes, then binds each
 * property that HeadDiffPair inherits from DiffPair to DiffPair's existing attribute. It returns a
 * schema holding the attribute ids that HeadDiffPairGeneratedImpl uses for its reads and writes.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object HeadDiffPairGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.`registerSchema`(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DiffPair::class)
    RTsuperclass(this, HeadDiffPair::class)
    // Each binding is skipped without error when RTfindAttribute returns null, so a missing
    // DiffPair attribute is only caught by the non-null assertions in the return statement.
    RTfindAttribute(this, DiffPair::`address`)?.let { RTaddPropertyToAttribute(this, it, HeadDiffPair::`address`)}
    RTfindAttribute(this, DiffPair::`status`)?.let { RTaddPropertyToAttribute(this, it, HeadDiffPair::`status`)}
    RTfindAttribute(this, DiffPair::`isLoaded`)?.let { RTaddPropertyToAttribute(this, it, HeadDiffPair::`isLoaded`)}
    RTfindAttribute(this, DiffPair::`renderable`)?.let { RTaddPropertyToAttribute(this, it, HeadDiffPair::`renderable`)}
    RTfindAttribute(this, DiffPair::`headEditor`)?.let { RTaddPropertyToAttribute(this, it, HeadDiffPair::`headEditor`)}
    RTfindAttribute(this, DiffPair::`headLineEnding`)?.let { RTaddPropertyToAttribute(this, it, HeadDiffPair::`headLineEnding`)}
    RTfindAttribute(this, DiffPair::`workingCopyEditor`)?.let { RTaddPropertyToAttribute(this, it, HeadDiffPair::`workingCopyEditor`)}
    RTfindAttribute(this, DiffPair::`diff`)?.let { RTaddPropertyToAttribute(this, it, HeadDiffPair::`diff`)}
    // The ids are looked up again here instead of being reused from the bindings above. Any
    // attribute that is still missing throws NullPointerException, so registration fails instead
    // of producing a schema with gaps.
    return HeadDiffPairGeneratedSchema(addressAttr = RTfindAttribute(this, DiffPair::`address`)!!.toLong(), diffAttr = RTfindAttribute(this, DiffPair::`diff`)!!.toLong(), headEditorAttr = RTfindAttribute(this, DiffPair::`headEditor`)!!.toLong(), headLineEndingAttr = RTfindAttribute(this, DiffPair::`headLineEnding`)!!.toLong(), isLoadedAttr = RTfindAttribute(this, DiffPair::`isLoaded`)!!.toLong(), renderableAttr = RTfindAttribute(this, DiffPair::`renderable`)!!.toLong(), statusAttr = RTfindAttribute(this, DiffPair::`status`)!!.toLong(), workingCopyEditorAttr = RTfindAttribute(this, DiffPair::`workingCopyEditor`)!!.toLong())
  }
}
