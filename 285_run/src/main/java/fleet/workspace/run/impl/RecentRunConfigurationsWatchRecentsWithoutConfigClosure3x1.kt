/*
 * Exposes the groupName property of DocumentBasedRunConfigGroupEntity as a mutable property
 * reference object, so callers can read or write it through untyped get and set calls.
 */
package fleet.workspace.run.impl

import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x1 : MutablePropertyReference1Impl(DocumentBasedRunConfigGroupEntity::class.java, "groupName", "getGroupName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as DocumentBasedRunConfigGroupEntity).groupName
    }

    /**
     * The casts fail when the receiver is not a DocumentBasedRunConfigGroupEntity or the value is
     * not a String.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as DocumentBasedRunConfigGroupEntity).groupName = value as String
    }
}
