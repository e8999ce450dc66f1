package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope

/** Closes the layout by removing it, after its document was saved; the document stays. */
context(cs: ChangeScope)
internal fun EditorLayoutEntity.close() {
  cs.delete(this)
}
