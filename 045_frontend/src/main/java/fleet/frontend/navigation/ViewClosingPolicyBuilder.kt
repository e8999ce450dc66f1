package fleet.frontend.navigation

import fleet.kernel.plugins.PluginDsl

/**
 * Each closing route is switched on or off on its own, so a view can allow the header button yet
 * refuse shortcuts or menu actions.
 */
@PluginDsl
interface ViewClosingPolicyBuilder {
  /**
   * Whether the [View] may be closed by a shortcut.
   */
  var allowClosingByShortcut: Boolean

  /**
   * Whether the [View] may be closed by the closing button in the header.
   */
  var allowClosingByButton: Boolean

  /**
   * Whether the [View] may be closed by a menu action.
   */
  var allowClosingByMenuAction: Boolean

  /**
   * Sets the check telling whether the view can be closed automatically.
   *
   * The body returns true when the view can be automatically closed, false otherwise.
   */
  fun canBeAutomaticallyClosed(body: () -> Boolean)

  /**
   * Sets the suspending action that closes the view.
   *
   * The body returns [ViewClosingResult.CLOSED] when the view has been closed.
   */
  fun onClose(body: suspend () -> ViewClosingResult)
}
