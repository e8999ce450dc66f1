package fleet.plugins.devkit.frontend

import andel.lines.Inlay

/** The inlay that the internal test action puts at the caret selection, drawn after its range. */
internal class TestInlay : Inlay {
  override val binding: Inlay.Binding get() = Inlay.Binding.AfterRange
}
