package fleet.frontend.ui.gotoPanel

import elnovia.ReadScope

/** The state of the text search; the default one while its entity is not made yet. */
internal object FindInPathProviderFactoryCreateProviderParametersClosure : (ReadScope) -> TextSearchState {
  override fun invoke(readScope: ReadScope): TextSearchState = TextSearchEntity.singleOrNull()?.state ?: TextSearchState()
}
