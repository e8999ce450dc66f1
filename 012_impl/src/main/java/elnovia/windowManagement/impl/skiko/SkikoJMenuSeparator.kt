package elnovia.windowManagement.impl.skiko

import javax.swing.JPopupMenu

/** A line between groups of menu bar entries. */
class SkikoJMenuSeparator : JPopupMenu.Separator()
