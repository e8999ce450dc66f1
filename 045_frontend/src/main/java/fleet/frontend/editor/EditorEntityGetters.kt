package fleet.frontend.editor

import andel.editor.Caret
import andel.editor.MultiCaret
import andel.intervals.IntervalsQuery
import andel.lines.Interline
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.kernel.rete.Query

// The properties of EditorEntityExt under the names of their getters, as many callers write them.

fun getLayout(editor: EditorEntity): EditorLayoutEntity? = editor.layout

@JvmName("getLayoutOf")
fun EditorEntity.getLayout(): EditorLayoutEntity? = layout

fun getMultiCaret(editor: EditorEntity): MultiCaret = editor.multiCaret

@JvmName("getMultiCaretOf")
fun EditorEntity.getMultiCaret(): MultiCaret = multiCaret

fun getMultiCaretOrNull(editor: EditorEntity): MultiCaret? = editor.multiCaretOrNull

@JvmName("getMultiCaretOrNullOf")
fun EditorEntity.getMultiCaretOrNull(): MultiCaret? = multiCaretOrNull

fun getAllInterlines(editor: EditorEntity): IntervalsQuery<Long, Interline> = editor.allInterlines

@JvmName("getAllInterlinesOf")
fun EditorEntity.getAllInterlines(): IntervalsQuery<Long, Interline> = allInterlines

fun getVisibleEditors(documents: Query<DocumentEntity>): Query<EditorEntity> = documents.visibleEditors

@JvmName("getVisibleEditorsOf")
fun Query<DocumentEntity>.getVisibleEditors(): Query<EditorEntity> = visibleEditors

fun MultiCaret.getPrimaryCaret(): Caret = primaryCaret

fun getPrimaryCaret(multiCaret: MultiCaretEntity): Caret = multiCaret.primaryCaret
