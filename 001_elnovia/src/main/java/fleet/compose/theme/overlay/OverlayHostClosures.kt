package fleet.compose.theme.overlay

import elnovia.ElnoviaContext
import elnovia.ui.core.OverlayHostKey

/*
 * OverlayHost forms for content written out as closure classes (plain functions of the context):
 * the content runs in the given context, which hosts the overlays keyed [key].
 */

@JvmName("overlayHostWithContentClosure")
fun <F : (ElnoviaContext) -> Unit> ElnoviaContext.OverlayHost(key: OverlayHostKey, content: F) {
  content(this)
}

@JvmName("overlayHostWithClosure")
fun <F : (ElnoviaContext) -> Unit> ElnoviaContext.OverlayHost(key: OverlayHostKey, closure: F, @Suppress("UNUSED_PARAMETER") marker: Unit = Unit) {
  closure(this)
}

@JvmName("overlayHostInContext")
fun <F : (ElnoviaContext) -> Unit> OverlayHost(context: ElnoviaContext, key: OverlayHostKey, content: F) {
  content(context)
}
