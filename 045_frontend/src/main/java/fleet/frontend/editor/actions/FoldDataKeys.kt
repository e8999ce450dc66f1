package fleet.frontend.editor.actions

import andel.intervals.Interval
import andel.lines.Fold
import elnovia.model.UniqueDataKey

/** The id of the fold an editor action is about (a clicked placeholder, a gutter toggle). */
val foldIdKey: UniqueDataKey<Long> = UniqueDataKey("editor/fold-id")

/** The fold interval an editor action is about, e.g. the region under a clicked gutter marker (null when there is none). */
val foldDataKey: UniqueDataKey<Interval<Long, Fold>?> = UniqueDataKey("editor/fold-data")
