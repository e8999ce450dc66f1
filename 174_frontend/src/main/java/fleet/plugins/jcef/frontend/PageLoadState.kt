/*
 * Names three page load states: in progress, finished, or failed.
 */
package fleet.plugins.jcef.frontend

internal enum class PageLoadState {
    Loading, Loaded, Error
}
