package fleet.diff.frontend

/** This side, linked to the data of [theirs], the other sides of the same diff. */
fun DiffSideEditor.assoc(theirs: List<DiffSideEditor>): DiffSideEditor = assoc(this, theirs)
