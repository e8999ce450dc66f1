/*
 * Serializable enum telling local branches apart from remote ones.
 */
package fleet.git.protocol

import kotlinx.serialization.Serializable

@Serializable
enum class VcsBranchType {
  Local, Remote
}
