/*
 * Singleton key that identifies the overlay host used by the run frontend.
 */
package fleet.frontend.run.impl

import elnovia.ui.core.OverlayHostKey

internal object RunOverlayHostKey : OverlayHostKey
