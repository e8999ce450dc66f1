/*
 * A factory that wraps an entity id in an EditorLayoutEntity, so it can be passed wherever a plain
 * function is expected.
 */
package fleet.frontend.editor

object EditorLayoutEntityCompanionClosure : (Int) -> EditorLayoutEntity {
  override fun invoke(eid: Int) = EditorLayoutEntity(eid)
}
