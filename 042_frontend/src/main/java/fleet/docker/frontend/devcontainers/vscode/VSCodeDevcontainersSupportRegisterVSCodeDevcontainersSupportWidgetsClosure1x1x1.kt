/*
 * Supplies the markup's current gutter widgets, falling back to an empty interval set when none
 * are assigned, so callers never receive null.
 */
package fleet.docker.frontend.devcontainers.vscode

import andel.intervals.Intervals
import andel.lines.GutterWidget

import fleet.frontend.document.DocumentMarkupEntity

internal class VSCodeDevcontainersSupportRegisterVSCodeDevcontainersSupportWidgetsClosure1x1x1(
  private val markup: DocumentMarkupEntity,
) : () -> Intervals<Long, out GutterWidget> {
  override fun invoke(): Intervals<Long, out GutterWidget> = markup.gutterWidgets ?: Intervals.empty<Long, GutterWidget>()
}
