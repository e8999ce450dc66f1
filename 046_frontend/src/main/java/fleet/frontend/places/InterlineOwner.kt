package fleet.frontend.places

import andel.intervals.Interval
import andel.lines.Interline
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.frontend.editor.components.EntityBasedInterline

/** The entity an editor interline was made for, or null for interlines not backed by an entity. */
internal val Interval<Long, Interline>.owner: EditorInterlineEntity?
  get() = (data as? EntityBasedInterline)?.entity
