/*
 * Builds the schema for GitDocumentAmendDiff entities by reusing the attributes of
 * GitDocumentDiff. It registers the three types through RTsuperclass, then binds each
 * GitDocumentAmendDiff property to the attribute found for the matching GitDocumentDiff property.
 * It returns a GitDocumentAmendDiffGeneratedSchema that holds those attribute ids as Longs.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object GitDocumentAmendDiffGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(GitDocumentDiff::class)
    RTsuperclass(GitDocumentAmendDiff::class)
    // If RTfindAttribute returns null, ?.let skips the binding. The constructor call below has no
    // such guard and throws on !! in that case.
    RTfindAttribute(GitDocumentDiff::document)?.let { RTaddPropertyToAttribute(it, GitDocumentAmendDiff::document) }
    RTfindAttribute(GitDocumentDiff::headDiff)?.let { RTaddPropertyToAttribute(it, GitDocumentAmendDiff::headDiff) }
    RTfindAttribute(GitDocumentDiff::stagedDiff)?.let { RTaddPropertyToAttribute(it, GitDocumentAmendDiff::stagedDiff) }
    RTfindAttribute(GitDocumentDiff::headStagedFragmentsDiff)?.let { RTaddPropertyToAttribute(it, GitDocumentAmendDiff::headStagedFragmentsDiff) }
    RTfindAttribute(GitDocumentDiff::speculativeFragmentsState)?.let { RTaddPropertyToAttribute(it, GitDocumentAmendDiff::speculativeFragmentsState) }
    RTfindAttribute(GitDocumentDiff::workingCopyMarkup)?.let { RTaddPropertyToAttribute(it, GitDocumentAmendDiff::workingCopyMarkup) }
    RTfindAttribute(GitDocumentDiff::conflictMarkup)?.let { RTaddPropertyToAttribute(it, GitDocumentAmendDiff::conflictMarkup) }
    // The arguments follow the constructor's parameter order, which is alphabetical and not the
    // binding order above. Swapping two of them would store one attribute's id under another's
    // field.
    return GitDocumentAmendDiffGeneratedSchema(
      RTfindAttribute(GitDocumentDiff::conflictMarkup)!!.toLong(),
      RTfindAttribute(GitDocumentDiff::document)!!.toLong(),
      RTfindAttribute(GitDocumentDiff::headDiff)!!.toLong(),
      RTfindAttribute(GitDocumentDiff::headStagedFragmentsDiff)!!.toLong(),
      RTfindAttribute(GitDocumentDiff::speculativeFragmentsState)!!.toLong(),
      RTfindAttribute(GitDocumentDiff::stagedDiff)!!.toLong(),
      RTfindAttribute(GitDocumentDiff::workingCopyMarkup)!!.toLong()
    )
  }
}
