/*
 * Registers the GitConflictDiffEntity schema with a SchemaBuilder and returns the factory that
 * later builds its entities. registerSchema makes three passes over the same builder: it names the
 * two supertypes, links each of the nine properties to an attribute the builder can already find,
 * and then declares all nine attributes with their flags. Finally it looks each attribute up again
 * and hands the numeric ids to GitConflictDiffEntityGeneratedSchema, so the factory carries them.
 * The declaration pass must stay ahead of those final lookups, because they assert non-null.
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

object GitConflictDiffEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs as an extension on SchemaBuilder, so every RT call below receives the same builder as
   * this. The EntityFactory it returns is what creates entity instances.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // LegacyEntity is named before GitConflictDiffEntity, and both are named before any attribute
    // work starts.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, GitConflictDiffEntity::class)
    // Each of the nine properties gets the same find-then-attach step. A null lookup means the
    // builder knows no attribute for that property yet, and the property is then simply not
    // attached here, with no error raised.
    val conflictAttribute = RTfindAttribute(this, GitConflictDiffEntity::`conflict`)
    if (conflictAttribute != null) {
      RTaddPropertyToAttribute(this, conflictAttribute, GitConflictDiffEntity::`conflict`)
    }
    val baseDiffAttribute = RTfindAttribute(this, GitConflictDiffEntity::`baseDiff`)
    if (baseDiffAttribute != null) {
      RTaddPropertyToAttribute(this, baseDiffAttribute, GitConflictDiffEntity::`baseDiff`)
    }
    val resultDiffAttribute = RTfindAttribute(this, GitConflictDiffEntity::`resultDiff`)
    if (resultDiffAttribute != null) {
      RTaddPropertyToAttribute(this, resultDiffAttribute, GitConflictDiffEntity::`resultDiff`)
    }
    val fragmentsMetaAttribute = RTfindAttribute(this, GitConflictDiffEntity::`fragmentsMeta`)
    if (fragmentsMetaAttribute != null) {
      RTaddPropertyToAttribute(this, fragmentsMetaAttribute, GitConflictDiffEntity::`fragmentsMeta`)
    }
    val resolvedFragmentsAttribute = RTfindAttribute(this, GitConflictDiffEntity::`resolvedFragments`)
    if (resolvedFragmentsAttribute != null) {
      RTaddPropertyToAttribute(this, resolvedFragmentsAttribute, GitConflictDiffEntity::`resolvedFragments`)
    }
    val leftEditorAttribute = RTfindAttribute(this, GitConflictDiffEntity::`leftEditor`)
    if (leftEditorAttribute != null) {
      RTaddPropertyToAttribute(this, leftEditorAttribute, GitConflictDiffEntity::`leftEditor`)
    }
    val baseEditorAttribute = RTfindAttribute(this, GitConflictDiffEntity::`baseEditor`)
    if (baseEditorAttribute != null) {
      RTaddPropertyToAttribute(this, baseEditorAttribute, GitConflictDiffEntity::`baseEditor`)
    }
    val rightEditorAttribute = RTfindAttribute(this, GitConflictDiffEntity::`rightEditor`)
    if (rightEditorAttribute != null) {
      RTaddPropertyToAttribute(this, rightEditorAttribute, GitConflictDiffEntity::`rightEditor`)
    }
    val resultEditorAttribute = RTfindAttribute(this, GitConflictDiffEntity::`resultEditor`)
    if (resultEditorAttribute != null) {
      RTaddPropertyToAttribute(this, resultEditorAttribute, GitConflictDiffEntity::`resultEditor`)
    }
    // Each declaration key is the fully qualified class name, a slash, then the property name, for
    // example fleet.git.frontend.GitConflictDiffEntity/baseDiff. All nine attributes are
    // non-nullable, single-valued (isCardMany false) and marked isEstimate. The two diffs,
    // fragmentsMeta and resolvedFragments are the four unindexed ones.
    RTdeclareAttribute_fnNvajE(this, GitConflictDiffEntity::`baseDiff`, "fleet.git.frontend.GitConflictDiffEntity/baseDiff", RTSchemaConstructor(isAutoincrement = false, isIndexed = false, isNullable = false, unique = false, isUniqueInteger = false, isSticky = false, isEstimate = true, isCardMany = false))
    // The four editor attributes plus conflict are the five indexed attributes.
    RTdeclareAttribute_fnNvajE(this, GitConflictDiffEntity::`baseEditor`, "fleet.git.frontend.GitConflictDiffEntity/baseEditor", RTSchemaConstructor(isAutoincrement = false, isIndexed = true, isNullable = false, unique = false, isUniqueInteger = false, isSticky = false, isEstimate = true, isCardMany = false))
    // conflict is the only one of the nine declared unique, and it is also indexed.
    RTdeclareAttribute_fnNvajE(this, GitConflictDiffEntity::`conflict`, "fleet.git.frontend.GitConflictDiffEntity/conflict", RTSchemaConstructor(isAutoincrement = false, isIndexed = true, isNullable = false, unique = true, isUniqueInteger = false, isSticky = false, isEstimate = true, isCardMany = false))
    RTdeclareAttribute_fnNvajE(this, GitConflictDiffEntity::`fragmentsMeta`, "fleet.git.frontend.GitConflictDiffEntity/fragmentsMeta", RTSchemaConstructor(isAutoincrement = false, isIndexed = false, isNullable = false, unique = false, isUniqueInteger = false, isSticky = false, isEstimate = true, isCardMany = false))
    RTdeclareAttribute_fnNvajE(this, GitConflictDiffEntity::`leftEditor`, "fleet.git.frontend.GitConflictDiffEntity/leftEditor", RTSchemaConstructor(isAutoincrement = false, isIndexed = true, isNullable = false, unique = false, isUniqueInteger = false, isSticky = false, isEstimate = true, isCardMany = false))
    RTdeclareAttribute_fnNvajE(this, GitConflictDiffEntity::`resolvedFragments`, "fleet.git.frontend.GitConflictDiffEntity/resolvedFragments", RTSchemaConstructor(isAutoincrement = false, isIndexed = false, isNullable = false, unique = false, isUniqueInteger = false, isSticky = false, isEstimate = true, isCardMany = false))
    RTdeclareAttribute_fnNvajE(this, GitConflictDiffEntity::`resultDiff`, "fleet.git.frontend.GitConflictDiffEntity/resultDiff", RTSchemaConstructor(isAutoincrement = false, isIndexed = false, isNullable = false, unique = false, isUniqueInteger = false, isSticky = false, isEstimate = true, isCardMany = false))
    RTdeclareAttribute_fnNvajE(this, GitConflictDiffEntity::`resultEditor`, "fleet.git.frontend.GitConflictDiffEntity/resultEditor", RTSchemaConstructor(isAutoincrement = false, isIndexed = true, isNullable = false, unique = false, isUniqueInteger = false, isSticky = false, isEstimate = true, isCardMany = false))
    RTdeclareAttribute_fnNvajE(this, GitConflictDiffEntity::`rightEditor`, "fleet.git.frontend.GitConflictDiffEntity/rightEditor", RTSchemaConstructor(isAutoincrement = false, isIndexed = true, isNullable = false, unique = false, isUniqueInteger = false, isSticky = false, isEstimate = true, isCardMany = false))
    // The ids are passed by position in alphabetical property order, which must match the
    // constructor's parameter order. Because every id is a Long, a swapped pair still compiles but
    // mixes up the attributes. Each !! throws NullPointerException if a lookup still returns null
    // after the declarations above.
    return GitConflictDiffEntityGeneratedSchema(
      RTfindAttribute(this, GitConflictDiffEntity::`baseDiff`)!!.toLong(),
      RTfindAttribute(this, GitConflictDiffEntity::`baseEditor`)!!.toLong(),
      RTfindAttribute(this, GitConflictDiffEntity::`conflict`)!!.toLong(),
      RTfindAttribute(this, GitConflictDiffEntity::`fragmentsMeta`)!!.toLong(),
      RTfindAttribute(this, GitConflictDiffEntity::`leftEditor`)!!.toLong(),
      RTfindAttribute(this, GitConflictDiffEntity::`resolvedFragments`)!!.toLong(),
      RTfindAttribute(this, GitConflictDiffEntity::`resultDiff`)!!.toLong(),
      RTfindAttribute(this, GitConflictDiffEntity::`resultEditor`)!!.toLong(),
      RTfindAttribute(this, GitConflictDiffEntity::`rightEditor`)!!.toLong(),
    )
  }
}
