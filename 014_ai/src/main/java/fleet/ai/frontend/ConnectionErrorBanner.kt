/*
 * Declares the database entity behind the connection-error banner. Its one optional attribute
 * holds the action name that the banner text asks the user to retry.
 */
package fleet.ai.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class ConnectionErrorBanner(override val eid: EID) : Entity {
    val actionDisplayName by ActionDisplayNameAttr

    companion object : EntityType<ConnectionErrorBanner>(ConnectionErrorBanner::class, ::ConnectionErrorBanner) {
        val ActionDisplayNameAttr = optionalValue("actionDisplayName",
                                                  String.serializer())
    }
}
