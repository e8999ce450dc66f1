package fleet.frontend.layout

/**
 * Options of a navigation in [window] that names whether the target is [open]ed in a tab and [activate]d, and asks
 * with [forceOpen] that the view be made even when no tab is opened for it (a split view embedding an editor).
 * Navigation here makes the view whether or not it opens a tab for it, so [forceOpen] changes nothing.
 * The unused vararg keeps this form apart from the positional ones; arguments after it go by name.
 */
fun ShowOpts(
  open: Boolean,
  activate: Boolean,
  vararg noClash: Unit,
  forceOpen: Boolean,
  window: WindowEntity,
): ShowOpts = ShowOpts(open = open, activate = activate, window = window)
