/*
 * Gives reflective get and set access to ViewEntity's userEntity property, with the JVM getter
 * signature passed to the base class.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.Entity
import fleet.frontend.navigation.ViewEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

// reference to ViewEntity::userEntity
internal object SearchViewSearchViewClosure2x1 : MutablePropertyReference1Impl(
    ViewEntity::class.java,
    "userEntity",
    "getUserEntity()Lcom/jetbrains/rhizomedb/Entity;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ViewEntity<*>).userEntity
    }

    /**
     * The casts throw if the receiver is not a ViewEntity or the value is not a non-null Entity.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ViewEntity<*>).userEntity = value as Entity
    }
}
