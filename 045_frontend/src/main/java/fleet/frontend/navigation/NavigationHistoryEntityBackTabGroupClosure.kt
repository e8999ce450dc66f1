/*
 * Names TabGroupEntity's navigationHistory property as an object; all gets and sets forward to it.
 */
package fleet.frontend.navigation

import fleet.frontend.layout.TabGroupEntity
import kotlin.reflect.KMutableProperty1

internal object NavigationHistoryEntityBackTabGroupClosure : KMutableProperty1<TabGroupEntity, NavigationHistoryEntity> by TabGroupEntity::navigationHistory
