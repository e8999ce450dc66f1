package fleet.frontend.editor

import com.jetbrains.rhizomedb.impl.BaseEntity

/**
 * Entity made by [BaseTextSearchGeneratedSchema]; its properties come from [BaseTextSearch].
 */
class BaseTextSearchGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: BaseTextSearchGeneratedSchema) :
  BaseEntity(eid, BaseTextSearch::class, initialized), BaseTextSearch
