/*
 * Fixed user-facing status strings describing a project's build and preview loading state.
 */
package fleet.mercury.frontend.compose

object UiStatusText {
  const val NEEDS_BUILD = "Project needs build"
  const val LOADING = "Loading…"
  const val READY = "Ready"
  const val OUT_OF_DATE = "Project is out of date"
}
