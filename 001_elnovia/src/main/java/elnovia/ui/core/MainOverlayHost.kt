package elnovia.ui.core

/**
 * Key for top-level hosting of the app.
 */
object MainOverlayHost : OverlayHostKey
