/*
 * Backs the configurator interface with a database entity whose sharedConfiguration property reads
 * and writes the attribute whose id the schema holds; one schema instance is shared by every
 * entity it creates.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.fs.SharedConfiguratorEntity

class ClangIndexProjectConfiguratorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ClangIndexProjectConfiguratorGeneratedSchema) : BaseEntity(eid, ClangIndexProjectConfigurator::class, initialized), ClangIndexProjectConfigurator {
    /**
     * A null value means no shared configuration is attached to this entity.
     */
    override var sharedConfiguration: SharedConfiguratorEntity?
        get() = RTget(this, entitySchema.sharedConfigurationAttr) as SharedConfiguratorEntity?
        set(value) {
            RTset(this, entitySchema.sharedConfigurationAttr, value)
        }
}
