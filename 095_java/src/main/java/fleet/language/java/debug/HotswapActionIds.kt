package fleet.language.java.debug

import elnovia.model.ActionId

/**
 * Holds action ids for the Java debugger hotswap feature.
 */
internal object HotswapActionIds {
  /**
   * Action id strings must stay unique across registered actions.
   */
  val ReloadChangedClasses = ActionId("debug/reload-changed-classes")

  /** The id of the reload action, as the hotswap action and its goto provider name it. */
  @get:JvmName("getReloadChangedClassesId")
  val reloadChangedClasses: ActionId get() = ReloadChangedClasses
}
