/*
 * Entity implementation of IgnoredLinesForSnippet, created by its generated schema factory, which
 * passes itself in as entitySchema.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity

class IgnoredLinesForSnippetGeneratedImpl(
  eid: EID, initialized: Boolean,
  val entitySchema: IgnoredLinesForSnippetGeneratedSchema,
) : BaseEntity(eid, IgnoredLinesForSnippet::class, initialized), IgnoredLinesForSnippet
