package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.ChangeScope

/** Makes the one text search entity, unless another change made it since the provider looked. */
internal object FindInPathProviderFactoryCreateProviderClosure : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    with(changeScope) {
      if (TextSearchEntity.singleOrNull() == null) {
        new(TextSearchEntity) { it[TextSearchEntity.StateAttr] = TextSearchState() }
      }
    }
  }
}
