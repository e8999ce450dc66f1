/*
 * Result of checking a JWT: its JSON claims, or a bad signature.
 */
package fleet.workspace.auth

import kotlinx.serialization.json.JsonObject

/** Verified JWT */
internal sealed class JWT {
  data class Valid(val contents: JsonObject) : JWT()
  object InvalidSignature : JWT()
}
