/*
 * Concrete DocumentMarkupEntity backed by BaseEntity by eid, keeping the schema it was created
 * with.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.impl.BaseEntity

public class DocumentMarkupEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DocumentMarkupEntityGeneratedSchema,
) : BaseEntity(eid, DocumentMarkupEntity::class, initialized), DocumentMarkupEntity
