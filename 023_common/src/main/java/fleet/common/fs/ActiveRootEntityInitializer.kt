/*
 * Callable that assigns the captured shared project root entity to the sharedProjectRootEntity of
 * whichever active root it receives.
 */
package fleet.common.fs

private class ActiveRootEntityInitializer(
  val project: SharedProjectRootEntity,
) : (ActiveSharedProjectRoot) -> Unit {
  override fun invoke(activeProjectRoot: ActiveSharedProjectRoot) {
    activeProjectRoot.sharedProjectRootEntity = project
  }
}
