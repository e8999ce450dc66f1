package fleet.git.frontend

import elnovia.ReadScope

/**
 * The text of a row that the speed search matches: the one the caller gives for its item.
 */
internal class GitViewsCommonFilteringListListModelClosure2<T>(
  private val textFn: (T) -> String,
) : (ReadScope, T) -> String? {
  override fun invoke(readScope: ReadScope, item: T): String? = textFn(item)
}
