/*
 * Gives TabGroupEntity's navigationHistory property a named object form; reads and writes delegate
 * to that property.
 */
package fleet.frontend.navigation

import fleet.frontend.layout.TabGroupEntity
import kotlin.reflect.KMutableProperty1

internal object NavigationHistoryEntityForwardTabGroupClosure : KMutableProperty1<TabGroupEntity, NavigationHistoryEntity> by TabGroupEntity::navigationHistory
