/*
 * Backs the go-to-action preview entity with attribute storage: each property reads and writes its
 * value through RTget and RTset, keyed by an attribute from the schema given at construction.
 * Getters cast the stored Any? to the declared type, so a value of the wrong type fails when read,
 * not when written.
 */
package fleet.frontend.editor.actions

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

import elnovia.ui.events.Chord
import elnovia.windowManagement.api.ModifiersState

/**
 * eid and initialized go straight to BaseEntity, together with the EditorGoToActionPreviewEntity
 * class.
 */
class EditorGoToActionPreviewEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: EditorGoToActionPreviewEntityGeneratedSchema
) : BaseEntity(eid, EditorGoToActionPreviewEntity::class, initialized), EditorGoToActionPreviewEntity {
  override var document: DocumentEntity
    get() = this.RTget<Any?>(entitySchema.documentAttr) as DocumentEntity
    set(value) = this.RTset<Any?>(entitySchema.documentAttr, value)
  override var editor: EditorEntity
    get() = this.RTget<Any?>(entitySchema.editorAttr) as EditorEntity
    set(value) = this.RTset<Any?>(entitySchema.editorAttr, value)
  override var anchor: LocalAnchor
    get() = this.RTget<Any?>(entitySchema.anchorAttr) as LocalAnchor
    set(value) = this.RTset<Any?>(entitySchema.anchorAttr, value)
  /**
   * point is the only nullable property, so a stored null reads back as null; the non-null casts
   * on the other properties would throw on null.
   */
  override var point: DpOffset?
    get() = this.RTget<Any?>(entitySchema.pointAttr) as DpOffset?
    set(value) = this.RTset<Any?>(entitySchema.pointAttr, value)
  /**
   * The cast on function types is unchecked, so their parameter and return types are not verified
   * when read.
   */
  override var actions: Function1<Function1<@ParameterName(name = "it") AvailableActionInfo, Chord>, List<AvailableActionInfo>>
    get() = this.RTget<Any?>(entitySchema.actionsAttr) as Function1<Function1<@ParameterName(name = "it") AvailableActionInfo, Chord>, List<AvailableActionInfo>>
    set(value) = this.RTset<Any?>(entitySchema.actionsAttr, value)
  override var currentChord: Function0<String>
    get() = this.RTget<Any?>(entitySchema.currentChordAttr) as Function0<String>
    set(value) = this.RTset<Any?>(entitySchema.currentChordAttr, value)
  override var modifiers: Function0<ModifiersState>
    get() = this.RTget<Any?>(entitySchema.modifiersAttr) as Function0<ModifiersState>
    set(value) = this.RTset<Any?>(entitySchema.modifiersAttr, value)
}
