package fleet.frontend.editor.components

import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.operation.Sticky
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.EditorEntity
import fleet.frontend.editor.layout

/**
 * Creates an interline entity of [dbClass] for [editor] and shows it at [offset] in the editor's
 * layout, [sticky] telling which side of inserted text it keeps to. [builder] sets the entity's own
 * attributes. Without [fixedHeightRatio] the interline is one line high. An editable one (an input: a breakpoint's
 * settings, an inline prompt) becomes the editor's focus place, so that it takes the focus as it opens.
 */
fun <T : EditorInterlineEntity> ChangeScope.newEditorInterline(
  dbClass: EntityType<T>,
  editor: EditorEntity,
  offset: Long,
  sticky: Sticky,
  renderVisually: Boolean,
  binding: Interline.Binding,
  isView: Boolean,
  isSelectable: Boolean,
  fixedHeightRatio: LineBasedHeight?,
  isEditable: Boolean,
  placement: Interline.Placement = Interline.Placement.Inline,
  builder: (EntityBuilder.Target<T>) -> Unit = {},
): T {
  val entity = new(dbClass) {
    it[EditorInterlineEntity.editorAttr] = editor
    it[EditorInterlineEntity.interlineIdAttr] = -1L
    if (fixedHeightRatio != null) it[EditorInterlineEntity.lineBasedHeightAttr] = fixedHeightRatio
    @Suppress("UNCHECKED_CAST")
    builder(it as EntityBuilder.Target<T>)
  }
  val layout = editor.layout ?: return entity
  val interline = EntityBasedInterline(entity = entity,
                                       binding = binding,
                                       height = fixedHeightRatio ?: LineBasedHeight(100L),
                                       renderVisually = renderVisually,
                                       isView = isView,
                                       isSelectable = isSelectable,
                                       isEditable = isEditable,
                                       placement = placement)
  val id = layout.addInterline(this, interline, offset, offset,
                               focused = isEditable,
                               closedLeft = sticky == Sticky.LEFT,
                               closedRight = sticky == Sticky.RIGHT)
  set(entity, EditorInterlineEntity.interlineIdAttr, id)
  return entity
}
