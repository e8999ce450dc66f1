/*
 * Fixed status strings for the preview UI, held as compile-time constants.
 */
package fleet.mercury.frontend.compose.preview

internal object UiStatusText {
    const val NEEDS_BUILD: String = "Project needs build"
    const val LOADING: String = "Loading…"
    const val OUT_OF_DATE: String = "Project is out of date"
    const val READY: String = "Ready"
}
