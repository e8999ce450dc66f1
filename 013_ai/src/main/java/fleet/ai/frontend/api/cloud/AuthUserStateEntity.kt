package fleet.ai.frontend.api.cloud

import ai.grazie.model.auth.GrazieUserState
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.authentication.JbaUser

/**
 * Per-user AI auth status; deleting the referenced user also deletes this entity.
 */
data class AuthUserStateEntity(override val eid: Int) : Entity {
    companion object : EntityType<AuthUserStateEntity>(AuthUserStateEntity::class, ::AuthUserStateEntity) {
        val User: Attributes<AuthUserStateEntity>.Required<JbaUser> = requiredRef("user", RefFlags.CASCADE_DELETE_BY)
        /**
         * State, consent and failure are transient, so they are absent until set and are not
         * persisted with the user reference.
         */
        val State: Attributes<AuthUserStateEntity>.Optional<GrazieUserState> = optionalTransient("state")
        val Consent: Attributes<AuthUserStateEntity>.Optional<ConsentResult> = optionalTransient("consent")
        val Failure: Attributes<AuthUserStateEntity>.Optional<AuthFailure> = optionalTransient("failure")
    }

    val user: JbaUser by User
    val state: GrazieUserState? by State
    val consent: ConsentResult? by Consent
    val failure: AuthFailure? by Failure
}
