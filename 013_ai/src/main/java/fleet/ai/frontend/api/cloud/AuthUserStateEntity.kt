/*
 * Keeps per-user AI authentication data as a rhizomedb entity linked to a JbaUser. The companion
 * declares the attributes, and the instance properties read them through delegation.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.model.auth.GrazieUserState
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.authentication.JbaUser

data class AuthUserStateEntity(override val eid: Int) : Entity {
    companion object : EntityType<AuthUserStateEntity>(AuthUserStateEntity::class, ::AuthUserStateEntity) {
        /**
         * Only the user reference is required; it is declared with RefFlags.CASCADE_DELETE_BY.
         */
        val user: Attributes<AuthUserStateEntity>.Required<JbaUser> = requiredRef("user", RefFlags.CASCADE_DELETE_BY)
        /**
         * State, consent and failure are optional transient attributes, so their properties below
         * may be null.
         */
        val state: Attributes<AuthUserStateEntity>.Optional<GrazieUserState> = optionalTransient("state")
        val consent: Attributes<AuthUserStateEntity>.Optional<ConsentResult> = optionalTransient("consent")
        val failure: Attributes<AuthUserStateEntity>.Optional<AuthFailure> = optionalTransient("failure")
    }

    /**
     * Each property delegates to the companion attribute with the same name, so both must change
     * together.
     */
    val user: JbaUser by AuthUserStateEntity.user
    val state: GrazieUserState? by AuthUserStateEntity.state
    val consent: ConsentResult? by AuthUserStateEntity.consent
    val failure: AuthFailure? by AuthUserStateEntity.failure
}
