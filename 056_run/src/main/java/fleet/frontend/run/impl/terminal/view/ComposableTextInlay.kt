/*
 * Inlay holding a text string, with its binding always placed before its range.
 */
package fleet.frontend.run.impl.terminal.view

import andel.lines.Inlay

internal class ComposableTextInlay(val composableText: String): Inlay {
  override val binding: Inlay.Binding
    get() = Inlay.Binding.BeforeRange
}
