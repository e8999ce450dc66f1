package elnovia.ui.components.editor

/**
 * What differs between the editor data shown last and the new one: its text, its carets, its markup,
 * the layout of its lines (inlays, interlines, folds, soft wraps) and its theme.
 */
data class EditorDataChanges(
  val textChanged: Boolean,
  val caretsChanged: Boolean,
  val markupChanged: Boolean,
  val layoutChanged: Boolean,
  val themeChanged: Boolean,
) {
  val anyChanged: Boolean
    get() = textChanged || caretsChanged || markupChanged || layoutChanged || themeChanged

  companion object {
    /** The changes from [old] to [new]; with no old data everything counts as changed. */
    fun between(old: EditorData?, new: EditorData): EditorDataChanges =
      if (old == null) {
        EditorDataChanges(textChanged = true, caretsChanged = true, markupChanged = true, layoutChanged = true, themeChanged = true)
      } else {
        EditorDataChanges(
          textChanged = old.text != new.text,
          caretsChanged = old.mainCaret != new.mainCaret || old.auxCarets != new.auxCarets,
          markupChanged = old.markup != new.markup,
          layoutChanged = old.linesLayout != new.linesLayout || old.inlays != new.inlays ||
            old.interlines != new.interlines || old.folds != new.folds ||
            old.softWrapEnabled != new.softWrapEnabled || old.guideToSoftWrapBy != new.guideToSoftWrapBy,
          themeChanged = old.theme != new.theme,
        )
      }
  }
}
