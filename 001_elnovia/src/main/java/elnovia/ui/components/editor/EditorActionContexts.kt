package elnovia.ui.components.editor

import andel.CapturedOffset
import andel.captureOffset
import andel.rebase
import andel.editor.CaretPosition
import andel.editor.Editor

import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.ALT_OPTION

/**
 * Add-caret mode follows whether Alt/Option is held at the moment the context is built, not when
 * the action later runs.
 */
fun ActionContext.awareOfAddCaretMode(): ActionContext =
  put(CommonDataKeys.addCaretMode, KeyboardModifiers.state.has(ModifierKey.ALT_OPTION))

fun ActionContext.withTargetOffset(offset: CapturedOffset): ActionContext =
  put(CommonDataKeys.targetOffset, offset)

fun ActionContext.withTargetOffset(offset: Long): ActionContext {
  // Capturing an offset needs the live document, so a context without an editor model fails here
  // instead of storing a raw number.
  val editorModel = requireNotNull(this[CommonDataKeys.editorModel]) { "Cannot set target offset without editor model" }
  return put(CommonDataKeys.targetOffset, editorModel.editor.document.captureOffset(offset))
}

fun ActionContext.withOriginOffset(offset: CapturedOffset): ActionContext =
  put(CommonDataKeys.originOffset, offset)

private fun ActionContext.withOriginOffset(offset: Long): ActionContext {
  val editorModel = requireNotNull(this[CommonDataKeys.editorModel]) { "Cannot set origin offset without editor model" }
  return put(CommonDataKeys.originOffset, editorModel.editor.document.captureOffset(offset))
}

fun ActionContext.targetOffsetOrPrimaryCaret(editor: Editor): Long =
  this[CommonDataKeys.targetOffset].targetOffsetOrPrimaryCaret(editor)

/**
 * A captured offset is rebased onto the current document so edits made after capture shift it;
 * with no captured offset the primary caret is used.
 */
fun CapturedOffset?.targetOffsetOrPrimaryCaret(editor: Editor): Long =
  this?.rebase(editor.document) ?: editor.multiCaret.primaryCaret.offset

fun ActionContext.withClickCount(clicks: Int): ActionContext =
  put(CommonDataKeys.clickCount, clicks)

fun ActionContext.withOriginalCaretPositions(carets: List<CaretPosition>) =
  put(CommonDataKeys.originalCaretPositions, carets)
