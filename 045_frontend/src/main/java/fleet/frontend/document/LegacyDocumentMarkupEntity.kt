package fleet.frontend.document

import andel.editor.DocumentComponent
import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import fleet.common.document.LegacyDocumentComponentEntity
import elnovia.model.components.editor.MarkupData

/**
 * The markup of a document kept as a legacy entity: highlighting intervals and the lines, inlays
 * and gutter widgets shown with the text. Each edit of the document moves all of them along.
 */
interface LegacyDocumentMarkupEntity : LegacyDocumentComponentEntity<DocumentComponent>, RetractableEntity, LegacyEntity {
  var debugName: String
  var layer: Int
  var intervals: Intervals<Long, MarkupData>?
  var interlines: Intervals<Long, Interline>?
  var inlays: Intervals<Long, Inlay>?
  var postlines: Intervals<Long, Postline>?
  var gutterWidgets: Intervals<Long, GutterWidget>?

  @Suppress("OVERRIDE_DEPRECATION")
  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    val markup = this
    return object : DocumentComponent {
      override fun edit(before: Text, after: Text, edit: Operation) {
        markup.intervals = markup.intervals?.edit(edit)
        markup.interlines = markup.interlines?.edit(edit)
        markup.inlays = markup.inlays?.edit(edit)
        markup.postlines = markup.postlines?.edit(edit)
        markup.gutterWidgets = markup.gutterWidgets?.edit(edit)
      }
    }
  }
}
