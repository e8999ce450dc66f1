/*
 * Entity implementation that passes its id and initialization flag to BaseEntity and keeps its
 * schema.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity

class DiffIgnoredLinesForTrimProviderGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DiffIgnoredLinesForTrimProviderGeneratedSchema) : BaseEntity(eid, DiffIgnoredLinesForTrimProvider::class, initialized), DiffIgnoredLinesForTrimProvider
