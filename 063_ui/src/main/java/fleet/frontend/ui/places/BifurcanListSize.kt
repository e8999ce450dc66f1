package fleet.frontend.ui.places

import fleet.util.bifurcan.List

/** The number of elements of a persistent list. */
internal val <T> List<T>.size: Long
  get() = size()

/** Whether a persistent list holds no elements. */
internal fun <T> List<T>.isEmpty(): Boolean = size() == 0L
