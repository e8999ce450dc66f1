/*
 * Holds a cloud URL state: either Resolved with a url string, or the Unresolved singleton.
 */
package fleet.ai.frontend.api.cloud

sealed interface GrazieCloudUrlState {

  data class Resolved(val url: String) : GrazieCloudUrlState

  data object Unresolved : GrazieCloudUrlState

}
