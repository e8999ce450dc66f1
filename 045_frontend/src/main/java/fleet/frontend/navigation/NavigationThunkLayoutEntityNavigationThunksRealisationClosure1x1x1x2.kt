/*
 * Returns a pair of the preprocessors read from all preprocessor entities and the set of all view
 * type entities.
 */
package fleet.frontend.navigation

internal object NavigationThunkLayoutEntityNavigationThunksRealisationClosure1x1x1x2 : () -> Pair<List<NavigationParametersPreprocessor>, Set< ViewTypeEntity<*>>>
{
  override fun invoke(): Pair<List<NavigationParametersPreprocessor>, Set< ViewTypeEntity<*>>> = Pair(
    NavigationParametersPreprocessorEntity.all().map { it.preprocessor },
    ViewTypeEntity.all()
  )
}
