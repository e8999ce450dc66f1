package fleet.frontend.editor.actions

import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.LegacyEntity
import elnovia.ui.events.Chord
import elnovia.windowManagement.api.ModifiersState
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/**
 * The preview of the go-to actions shown in an editor at [anchor] (or at [point]): [actions] lists
 * the available actions given how to find each one's chord, [currentChord] and [modifiers] give what
 * is being typed now.
 */
interface EditorGoToActionPreviewEntity : LegacyEntity {
  var document: DocumentEntity
  var editor: EditorEntity
  var anchor: LocalAnchor
  var point: DpOffset?
  var actions: Function1<Function1<@ParameterName(name = "it") AvailableActionInfo, Chord>, List<AvailableActionInfo>>
  var currentChord: Function0<String>
  var modifiers: Function0<ModifiersState>
}
