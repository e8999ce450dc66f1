package fleet.frontend.ui.gotoPanel

import andel.editor.insertAtAllCarets
import andel.editor.mutate
import elnovia.model.PerformScope

internal class FindInPathProviderQuerySectionExtensionContentClosure1x1(
  private val provider: FindInPathProvider,
) : (PerformScope) -> Unit {
  // Appends a newline at every caret of the replacement input
  override fun invoke(scope: PerformScope) {
    // Only the replacement input's editor is changed; the rest of its data is carried over by
    // copy.
    provider.replacement.update {
      it.copy(
        editor = it.editor.mutate {
          insertAtAllCarets("\n")
        },
      )
    }
  }
}
