/*
 * Holds options for opening a workspace; requestedFromWindow defaults to null, so callers may omit
 * it.
 */
package fleet.frontend.workspace

data class OpenWorkspaceParams(val requestedFromWindow: Long? = null)
