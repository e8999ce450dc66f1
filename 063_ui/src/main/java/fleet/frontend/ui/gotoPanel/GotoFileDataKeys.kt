package fleet.frontend.ui.gotoPanel

import elnovia.model.UniqueDataKey

/** Set when the goto panel opens without a preselected item. */
internal val forbidSelection: UniqueDataKey<Boolean> = UniqueDataKey("goto/forbid-selection")

/** Set when the switcher walks the recent files backwards. */
internal val backward: UniqueDataKey<Boolean> = UniqueDataKey("goto/backward")

/** The rows that the switcher was asked to move its choice before its list was shown (asyncPerformGotoPanelAction counts them). */
internal val switcherMoves: UniqueDataKey<Int> = UniqueDataKey("goto/switcher-moves")
