/*
 * Builds the rhizomedb schema for GitDocumentHeadDiff. It first declares the entity's
 * superclasses, then attaches each GitDocumentHeadDiff property to the attribute already found for
 * the GitDocumentDiff property of the same name, so both properties share one attribute. It then
 * looks up the same seven attributes again and passes their ids, as longs, to
 * GitDocumentHeadDiffGeneratedSchema. That schema object is returned as the EntityFactory.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object GitDocumentHeadDiffGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(GitDocumentDiff::class)
    RTsuperclass(GitDocumentHeadDiff::class)
    // If no attribute exists for a GitDocumentDiff property, ?.also skips the link and
    // registration goes on without failing.
    RTfindAttribute(GitDocumentDiff::document)?.also { attr ->
      RTaddPropertyToAttribute(attr, GitDocumentHeadDiff::document)
    }
    RTfindAttribute(GitDocumentDiff::headDiff)?.also { attr ->
      RTaddPropertyToAttribute(attr, GitDocumentHeadDiff::headDiff)
    }
    RTfindAttribute(GitDocumentDiff::stagedDiff)?.also { attr ->
      RTaddPropertyToAttribute(attr, GitDocumentHeadDiff::stagedDiff)
    }
    RTfindAttribute(GitDocumentDiff::headStagedFragmentsDiff)?.also { attr ->
      RTaddPropertyToAttribute(attr, GitDocumentHeadDiff::headStagedFragmentsDiff)
    }
    RTfindAttribute(GitDocumentDiff::speculativeFragmentsState)?.also { attr ->
      RTaddPropertyToAttribute(attr, GitDocumentHeadDiff::speculativeFragmentsState)
    }
    RTfindAttribute(GitDocumentDiff::workingCopyMarkup)?.also { attr ->
      RTaddPropertyToAttribute(attr, GitDocumentHeadDiff::workingCopyMarkup)
    }
    RTfindAttribute(GitDocumentDiff::conflictMarkup)?.also { attr ->
      RTaddPropertyToAttribute(attr, GitDocumentHeadDiff::conflictMarkup)
    }
    // The ids are passed by position, in alphabetical order of property name, and must line up
    // with the constructor parameters of GitDocumentHeadDiffGeneratedSchema. A swap would compile,
    // because every parameter is a Long. Unlike the links above, a missing attribute here throws a
    // NullPointerException through !!.
    return GitDocumentHeadDiffGeneratedSchema(
      RTfindAttribute(GitDocumentDiff::conflictMarkup)!!.toLong(),
      RTfindAttribute(GitDocumentDiff::document)!!.toLong(),
      RTfindAttribute(GitDocumentDiff::headDiff)!!.toLong(),
      RTfindAttribute(GitDocumentDiff::headStagedFragmentsDiff)!!.toLong(),
      RTfindAttribute(GitDocumentDiff::speculativeFragmentsState)!!.toLong(),
      RTfindAttribute(GitDocumentDiff::stagedDiff)!!.toLong(),
      RTfindAttribute(GitDocumentDiff::workingCopyMarkup)!!.toLong(),
    )
  }
}
