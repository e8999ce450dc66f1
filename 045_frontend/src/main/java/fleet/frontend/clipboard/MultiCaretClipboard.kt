package fleet.frontend.clipboard

import elnovia.windowManagement.api.Clipboard
import elnovia.windowManagement.extensions.SerializableClipboardFormat
import elnovia.windowManagement.extensions.serializableFormat
import kotlinx.serialization.Serializable

/** Text copied from several carets at once, one piece per caret in caret order. */
@Serializable
data class MultiCaretClipboardContent(val textPerCaret: List<String>)

/** The clipboard format of a multi-caret copy, so a paste with as many carets gives each caret its own piece. */
val Clipboard.MULTI_CARET: SerializableClipboardFormat<MultiCaretClipboardContent>
  get() = serializableFormat("application/fleet-multi-caret-text", MultiCaretClipboardContent.serializer())
