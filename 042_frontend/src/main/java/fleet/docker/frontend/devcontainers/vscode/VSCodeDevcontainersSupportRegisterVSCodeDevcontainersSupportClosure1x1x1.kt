/*
 * Runs inside a change scope and replaces the markup's gutter widgets with the captured widget
 * intervals, rebased against the markup's document.
 */
package fleet.docker.frontend.devcontainers.vscode

import andel.CapturedIntervals
import andel.rebase

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.asDocument
import fleet.frontend.document.DocumentMarkupEntity

internal class VSCodeDevcontainersSupportRegisterVSCodeDevcontainersSupportClosure1x1x1(
  private val markup: DocumentMarkupEntity,
  private val toAdd: CapturedIntervals<Long, DockerVSCodeDevcontainerWidget>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Assignment overwrites any gutter widgets already on the markup instead of merging with them.
    markup.gutterWidgets = rebase(toAdd, markup.document.asDocument())
  }
}
