package fleet.frontend.layout

/**
 * Layout node that also stores which toolbar popup is currently open in the window header.
 */
interface WindowHeaderEntity : LayoutEntity {
  var activePopup: MainToolbarPopup

  /** The window whose header this is; indexed, so the header of a window can be looked up. */
  var window: WindowEntity?
}
