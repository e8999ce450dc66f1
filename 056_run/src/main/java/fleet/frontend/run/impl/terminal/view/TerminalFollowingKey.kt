/*
 * A following key named "terminalFollowingKey", whose values pair a Long with a TextRange.
 */
package fleet.frontend.run.impl.terminal.view

import andel.text.TextRange

import fleet.frontend.ui.following.FollowingKey

internal object TerminalFollowingKey : FollowingKey<Pair<Long, TextRange>>("terminalFollowingKey")
