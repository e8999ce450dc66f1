/*
 * Exposes an editor range marker as a LiveRange whose start offset is resolved from the document
 * on every read.
 */
package fleet.plugins.vim.frontend

import andel.editor.MutableEditor
import andel.editor.RangeMarkerId

import com.maddyhome.idea.vim.common.LiveRange

class FleetMutableVimEditorCreateLiveMarkerClosure1x1(private val mutableEditor: MutableEditor, private val rangeMarkerId: RangeMarkerId): LiveRange {
  /**
   * Throws if the marker no longer resolves, because of the non-null assertion.
   */
  override val startOffset: Int
    get() = mutableEditor.document.resolveRangeMarker(rangeMarkerId)!!.start.toInt()
}
