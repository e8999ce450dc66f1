package fleet.diff.frontend

import andel.intervals.plus

/** This side with the diff's [markup], gutter widgets and interlines added to its own. */
fun DiffSideEditor.applyMarkup(markup: DiffSideEditorMarkup): DiffSideEditor =
  copy(
    data =
      data.copy(
        markup = data.markup + markup.markup,
        gutterWidgets = data.gutterWidgets + markup.gutterWidgets,
        interlines = data.interlines + markup.interlines,
      )
  )
