package fleet.frontend.editor

import kotlin.Pair
import kotlin.Unit
import kotlinx.coroutines.Deferred

/**
 * Data class to hold search worker creators
 */
internal data class SearchWorkerCreators(val current: Deferred<Deferred<Unit>>?,
                                        val next: Pair<() -> Deferred<Deferred<Unit>>, ChangeSearchOperation>?)
