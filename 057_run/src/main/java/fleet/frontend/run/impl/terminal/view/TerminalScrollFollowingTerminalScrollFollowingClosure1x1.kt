package fleet.frontend.run.impl.terminal.view

import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.MutableEditor
import andel.text.TextRange
import fleet.frontend.run.impl.terminal.TerminalScrollCommandAuthor
import fleet.util.nextLongValue

/**
 * Scrolls the follower's editor the least it takes to show the leader's visible range.
 */
internal class TerminalScrollFollowingTerminalScrollFollowingClosure1x1(
  private val leaderNewVisibleRange: TextRange,
) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.scrollTo(EditorScrollCommand(leaderNewVisibleRange.start,
                                        leaderNewVisibleRange.end,
                                        fromKind = EditorScrollKind.Smallest,
                                        toKind = EditorScrollKind.Smallest,
                                        force = true,
                                        timestamp = nextLongValue(),
                                        author = TerminalScrollCommandAuthor))
  }
}
