/*
 * Wraps the ProjectMetaEntity constructor as a function from an Int state.
 */
package fleet.common.project

private object ProjectMetaEntityConstructor : (Int) -> ProjectMetaEntity {
  override fun invoke(state: Int): ProjectMetaEntity = ProjectMetaEntity(state)
}
