/*
 * Base for terminal markup processors that show the first regex match on a line as an
 * always-visible link. Links appear only in output of a run node that a KdoctorLaunchEntity refers
 * to; subclasses handle clicks and call getRoot to find that launch's project root.
 */
package fleet.mercury.frontend.kdoctor

import andel.text.TextLine
import andel.text.TextRange
import com.jetbrains.rhizomedb.entity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.api.terminal.TerminalMarkupData
import fleet.frontend.run.api.terminal.TerminalMarkupProcessor
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import elnovia.model.editorScheme

internal abstract class KdoctorRegexTerminalMarkupProcessor(
  private val regex: Regex,
) : TerminalMarkupProcessor {

  override fun produceMarkupForLine(
    line: TextLine,
    outputHolderEntity: EntityWithOutput?,
  ): List<TerminalMarkupData> {
    // The root is discarded; this check only drops output not owned by a kdoctor launch.
    outputHolderEntity?.getRoot() ?: return emptyList()
    val match = regex.find(line.asCharSequence()) ?: return emptyList()
    return listOf(TerminalMarkupData(TextRange(match.range), editorScheme.alwaysVisibleLink))
  }

  protected fun EntityWithOutput.getRoot(): SharedProjectRootEntity? {
    val runNode = this as? RunNodeEntity ?: return null
    // Finds the launch whose runNodeAttr points at this run node, or null if there is none.
    val kdoctorLaunch = KdoctorLaunchEntity.runNodeAttr.entity(runNode) ?: return null
    return kdoctorLaunch.root
  }

}
