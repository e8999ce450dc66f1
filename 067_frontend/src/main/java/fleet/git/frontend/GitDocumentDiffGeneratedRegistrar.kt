/*
 * Registers the entity schema for GitDocumentDiff with a SchemaBuilder and returns a factory that
 * holds the numeric ids of its seven attributes. registerSchema first records LegacyEntity and
 * GitDocumentDiff as supertypes. It then links each property to an attribute the builder already
 * knows, and declares every attribute under its qualified name with a set of flags. Only after all
 * declarations does it look each attribute up again, convert the ids to Long and pass them to
 * GitDocumentDiffGeneratedSchema, whose entities read and write through those ids.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object GitDocumentDiffGeneratedRegistrar : SchemaRegistrar {
    /**
     * Runs with the SchemaBuilder as receiver, so every RT call receives it as `this`; the
     * returned EntityFactory carries the attribute ids that created entities use.
     */
    public override fun SchemaBuilder.registerSchema(): EntityFactory {
      RTsuperclass(this, LegacyEntity :: class)
      RTsuperclass(this, GitDocumentDiff :: class)
      // Each run block scopes its own `attribute` so the name can repeat; when the lookup yields
      // null the property is just not linked here, with no error, and its declaration below still
      // runs.
      run {
        val attribute = RTfindAttribute(this, GitDocumentDiff :: document)
        if (attribute != null) RTaddPropertyToAttribute(this, attribute, GitDocumentDiff :: document)
      }
      run {
        val attribute = RTfindAttribute(this, GitDocumentDiff :: headDiff)
        if (attribute != null) RTaddPropertyToAttribute(this, attribute, GitDocumentDiff :: headDiff)
      }
      run {
        val attribute = RTfindAttribute(this, GitDocumentDiff :: stagedDiff)
        if (attribute != null) RTaddPropertyToAttribute(this, attribute, GitDocumentDiff :: stagedDiff)
      }
      run {
        val attribute = RTfindAttribute(this, GitDocumentDiff :: headStagedFragmentsDiff)
        if (attribute != null) RTaddPropertyToAttribute(this, attribute, GitDocumentDiff :: headStagedFragmentsDiff)
      }
      run {
        val attribute = RTfindAttribute(this, GitDocumentDiff :: speculativeFragmentsState)
        if (attribute != null) RTaddPropertyToAttribute(this, attribute, GitDocumentDiff :: speculativeFragmentsState)
      }
      run {
        val attribute = RTfindAttribute(this, GitDocumentDiff :: workingCopyMarkup)
        if (attribute != null) RTaddPropertyToAttribute(this, attribute, GitDocumentDiff :: workingCopyMarkup)
      }
      run {
        val attribute = RTfindAttribute(this, GitDocumentDiff :: conflictMarkup)
        if (attribute != null) RTaddPropertyToAttribute(this, attribute, GitDocumentDiff :: conflictMarkup)
      }
      // Declarations follow the alphabetical order of property names; each pairs the property with
      // the key "fleet.git.frontend.GitDocumentDiff/<name>" and its own RTSchemaConstructor flags,
      // so renaming a property means keeping name, key and flags in step.
      RTdeclareAttribute_fnNvajE(this, GitDocumentDiff :: conflictMarkup, "fleet.git.frontend.GitDocumentDiff/conflictMarkup", RTSchemaConstructor(false, true, false, false, true, false, false, false))
      RTdeclareAttribute_fnNvajE(this, GitDocumentDiff :: document, "fleet.git.frontend.GitDocumentDiff/document", RTSchemaConstructor(false, true, false, false, false, true, true, false))
      RTdeclareAttribute_fnNvajE(this, GitDocumentDiff :: headDiff, "fleet.git.frontend.GitDocumentDiff/headDiff", RTSchemaConstructor(false, true, false, false, false, true, true, false))
      RTdeclareAttribute_fnNvajE(this, GitDocumentDiff :: headStagedFragmentsDiff, "fleet.git.frontend.GitDocumentDiff/headStagedFragmentsDiff", RTSchemaConstructor(false, false, false, false, false, false, true, false))
      RTdeclareAttribute_fnNvajE(this, GitDocumentDiff :: speculativeFragmentsState, "fleet.git.frontend.GitDocumentDiff/speculativeFragmentsState", RTSchemaConstructor(false, false, false, false, false, false, true, false))
      RTdeclareAttribute_fnNvajE(this, GitDocumentDiff :: stagedDiff, "fleet.git.frontend.GitDocumentDiff/stagedDiff", RTSchemaConstructor(false, true, false, false, false, false, false, false))
      RTdeclareAttribute_fnNvajE(this, GitDocumentDiff :: workingCopyMarkup, "fleet.git.frontend.GitDocumentDiff/workingCopyMarkup", RTSchemaConstructor(false, true, false, false, true, false, true, false))
      // Arguments are positional Longs in the same alphabetical order as the
      // GitDocumentDiffGeneratedSchema constructor parameters; swapping two would still compile
      // but send one property's reads and writes to another's attribute. Each `!!` throws
      // NullPointerException if that attribute is still not found at this point.
      return GitDocumentDiffGeneratedSchema(
      RTfindAttribute(this, GitDocumentDiff :: conflictMarkup)!!.toLong(),
      RTfindAttribute(this, GitDocumentDiff :: document)!!.toLong(),
      RTfindAttribute(this, GitDocumentDiff :: headDiff)!!.toLong(),
      RTfindAttribute(this, GitDocumentDiff :: headStagedFragmentsDiff)!!.toLong(),
      RTfindAttribute(this, GitDocumentDiff :: speculativeFragmentsState)!!.toLong(),
      RTfindAttribute(this, GitDocumentDiff :: stagedDiff)!!.toLong(),
      RTfindAttribute(this, GitDocumentDiff :: workingCopyMarkup)!!.toLong(),
      )
    }
  }
