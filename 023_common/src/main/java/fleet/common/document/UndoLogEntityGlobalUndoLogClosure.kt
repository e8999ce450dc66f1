/*
 * Provides the author of GlobalUndoLogEntity as one shared mutable property reference, where get
 * returns the UserEntity stored on the receiver.
 */
package fleet.common.document

import fleet.common.user.UserEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UndoLogEntityGlobalUndoLogClosure : MutablePropertyReference1Impl(GlobalUndoLogEntity::class.java, "author", "getAuthor()Lfleet/common/user/UserEntity;", 0) {
    override fun get(`receiver`: Any?): Any? {
        return (`receiver` as GlobalUndoLogEntity).author
    }

    /**
     * Assigning null or any type other than UserEntity throws at the cast.
     */
    override fun set(`receiver`: Any?, value: Any?) {
        (`receiver` as GlobalUndoLogEntity).author = value as UserEntity
    }

}
