/*
 * Concatenates each element's transformed items and puts the separator only between elements, so
 * [a, b] yields a-items, separator, b-items.
 */
@file:JvmName("GotoProviderWithSeparatedGroupsKt")

package fleet.frontend.ui.gotoPanel

internal fun <T, R> List<T>.flatMapWithSeparator(separator: R, transform: (T) -> Iterable<R>): List<R> = buildList {
  this@flatMapWithSeparator.forEachIndexed { index, item ->
    addAll(transform(item))
    if (index != this@flatMapWithSeparator.lastIndex) {
      add(separator)
    }
  }
}
