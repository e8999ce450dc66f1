package elnovia.ui.core

/** Names an overlay host: overlays given this key are drawn by the host that has it ([MainOverlayHost] by default). */
interface OverlayHostKey
