/*
 * Exposes the groupEntity property of DocumentBasedRunConfigEntity as a mutable property reference
 * object, giving untyped read and write access to the group a config belongs to.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x2 : MutablePropertyReference1Impl(DocumentBasedRunConfigEntity::class.java, "groupEntity", "getGroupEntity()Lfleet/common/run/impl/DocumentBasedRunConfigGroupEntity;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as DocumentBasedRunConfigEntity).groupEntity
    }

    /**
     * The value must be a DocumentBasedRunConfigGroupEntity, or the cast fails before anything is
     * assigned.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as DocumentBasedRunConfigEntity).groupEntity = value as DocumentBasedRunConfigGroupEntity
    }
}
