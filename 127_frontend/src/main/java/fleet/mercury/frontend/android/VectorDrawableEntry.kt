/*
 * Contributes the vector drawable view and the worker that loads its preview content.
 */
package fleet.mercury.frontend.android

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.vectorDrawable() {
  vectorDrawableView()
  vectorDrawablePreviewContentLoadingWorker()
}
