package fleet.git.frontend

import andel.text.Text
import andel.text.TextRange
import com.jetbrains.rhizomedb.Entity
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

/**
 * A click on the checkbox of one fragment of a file's diff stages the fragment (or unstages it when
 * it is staged): the staged text gets the fragment's text of the working copy (or of HEAD back),
 * the file shows the new state at once, and git is given the new staged text of the file.
 */
internal class GitDiffTabViewRenderStagedGutterWidgetClosure1x1(
  private val widget: StageGutterWidget,
  private val pluginScope: PluginScope,
) : () -> Unit {
  override fun invoke() {
    val repository = widget.gitStatus.repo
    pluginScope.saga(*arrayOf<Entity>(repository, widget.gitStatus), name = "stage fragment of ${widget.gitStatus.address}") {
      val newState = widget.checkboxState.toggle()
      val newText = stagedTextAfter(newState)
      val commandId = change(GitDiffTabViewRenderStagedGutterWidgetCommandIdClosure1x1x4x1(widget, newState, newText))
      repository.submit(GitCommand.StageFile(commandId, widget.gitStatus.address, newText))
    }
  }

  /**
   * The staged text with the fragment taken from the working copy ([CheckboxState.Checked]) or from
   * HEAD (otherwise); with nothing staged yet the staged text is HEAD's.
   */
  private fun stagedTextAfter(newState: CheckboxState): Text {
    val staged = widget.stagedText
    val base = staged ?: widget.headText
    return if (newState == CheckboxState.Checked) {
      if (staged != null) replaced(base, widget.stagedRangeAsLeft, widget.workingCopyText, widget.stagedWorkingCopyRange)
      else replaced(base, widget.headRange, widget.workingCopyText, widget.headWorkingCopyRange)
    }
    else {
      val stagedRange = widget.stagedRangeAsRight ?: return base
      replaced(base, stagedRange, widget.headText, widget.headRange)
    }
  }

  private fun replaced(text: Text, range: TextRange, source: Text, sourceRange: TextRange): Text {
    val replacement = source.view().charSequence().subSequence(sourceRange.start.toInt(), sourceRange.end.toInt())
    val result = StringBuilder(text.view().charSequence()).replace(range.start.toInt(), range.end.toInt(), replacement.toString())
    return Text.fromString(result.toString())
  }
}
