package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.ChangeScope

/** Keeps a new state of the text search in its entity; dropped while the entity is not made yet. */
internal object FindInPathProviderFactoryCreateProviderParametersClosure2 : (ChangeScope, TextSearchState) -> Unit {
  override fun invoke(changeScope: ChangeScope, newValue: TextSearchState) {
    with(changeScope) {
      TextSearchEntity.singleOrNull()?.let { entity -> entity[TextSearchEntity.StateAttr] = newValue }
    }
  }
}
