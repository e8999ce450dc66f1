package fleet.frontend.code.completion.ui

import fleet.common.document.LocalRangeMarker

// When inserting or replacing an element, there might also be extra edits
//  It could be adding an import, or a parenthesis pair.
//  When the user switches to another completion element, we want to undo those previous edits but keep the auxiliary carets where they are.
//  The best solution is to use range markers which IJ does anyway: if we undo an insertion, range markers are updated accordingly.
//  But doing it in PARALLEL has proven problematic: we might have a regular markdup matching IJ ranges preferences, and an asymetric
//  range marker in utils.execute(), which means the range markers are clobbered by IJ!
//  To avoid problems, we insert Fleet markers instead of IJ ones (`LocalRangeMarker`), which works in our case.
//    (The rest of WriteCommandAction is not problematic, it is just utils.execute())
internal data class AnchoredExtraEdit(val range: LocalRangeMarker, val newText: String)
