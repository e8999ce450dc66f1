/*
 * Keeps a tab group's navigation history as a list of entry entities plus a position index that
 * points at the current place, with -1 meaning empty. addPlace records a view's current location
 * in one of three ways: it skips a place equal to the current one, replaces the current place with
 * a neighbouring one, or drops the forward entries and appends. back and forward move the position
 * one step at a time and ask each entry to navigate in its tab group. They keep stepping while
 * navigation fails or lands back on the starting location. A delete action removes a single entry
 * and corrects the position; all writes to places and position run inside a change scope.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.requireChangeScope
import fleet.frontend.actions.actions
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.tabGroup
import fleet.frontend.layout.window
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.launch

/**
 * Starting at -1 with no places means the first addPlace finds no last place, appends at index 0
 * and moves position to 0.
 */
fun ChangeScope.newNavigationHistoryEntity(): NavigationHistoryEntity {
  return new(NavigationHistoryEntity) {
    it[NavigationHistoryEntity.positionAttr] = -1
    it[NavigationHistoryEntity.placesAttr] = persistentListOf()
  }
}

fun NavigationHistoryEntity.addPlace(changeScope: ChangeScope, viewEntity: ViewEntity<Any>, addNeighbourPlace: Boolean = false) {
  // getOrNull yields null for position -1, so an empty history skips both the same-place and
  // neighbour checks.
  val lastPlace = places.getOrNull(position)
  val location = viewEntity.currentLocation()
  if (lastPlace != null && areSameLocations(location, lastPlace.location)) {
    NavigationHistoryEntity.logger.debug { "skipping the very same place $location" }
  } else {
    val newPlace = changeScope.createNavigationHistoryEntry(viewEntity, location)
    // Example: places [A, B] at position 1 and a location C neighbouring B gives [A, C] with
    // position still 1, and B is deleted; addNeighbourPlace = true forces an append instead.
    if (lastPlace != null && !addNeighbourPlace && areNeighbourLocations(lastPlace.location, location)) {
      NavigationHistoryEntity.logger.debug { "replace recent neighbour place ${lastPlace.location} with $location" }
      requireChangeScope {
        set(this@addPlace, NavigationHistoryEntity.placesAttr, this@addPlace.places.set(position, newPlace))
      }
      if (lastPlace.exists()) changeScope.delete(lastPlace)
    } else {
      NavigationHistoryEntity.logger.debug { "add history place for $location" }
      // Forward entries go first so the appended place lands at position + 1; places [A, B, C] at
      // position 0 become [A], then [A, D] at position 1.
      addPlaceDropFuture(changeScope)
      requireChangeScope {
        set(this@addPlace, NavigationHistoryEntity.placesAttr, this@addPlace.places.add(newPlace))
        set(this@addPlace, NavigationHistoryEntity.positionAttr, this@addPlace.position + 1)
      }
    }
  }
}

@Suppress("UNCHECKED_CAST")
private fun areSameLocations(lhs: ViewLocation<*>, rhs: ViewLocation<*>): Boolean {
  lhs as ViewLocation<Any>
  rhs as ViewLocation<Any>
  // Beyond plain equality, the view type's shouldReplaceHistoryEntry callback decides, called with
  // false; it is consulted only when both ids match, and a missing view type or callback counts as
  // different.
  return lhs == rhs ||
         (ViewTypeEntity.byId(lhs.id)?.desc?.shouldReplaceHistoryEntry?.let { shouldReplace ->
           lhs.id == rhs.id && shouldReplace(lhs.location, rhs.location, false)
         } ?: false)
}

@Suppress("UNCHECKED_CAST")
private fun areNeighbourLocations(lhs: ViewLocation<*>, rhs: ViewLocation<*>): Boolean {
  lhs as ViewLocation<Any>
  rhs as ViewLocation<Any>
  // Same test as areSameLocations except that the callback receives true, which lets a view type
  // treat nearby locations as one place.
  return lhs == rhs ||
         (ViewTypeEntity.byId(lhs.id)?.desc?.shouldReplaceHistoryEntry?.let { shouldReplace ->
           lhs.id == rhs.id && shouldReplace(lhs.location, rhs.location, true)
         } ?: false)
}

/**
 * Registers the forward and back actions through the closure and a Delete History Entry action
 * that takes an entry and, optionally, its history.
 */
fun ContributionScope.historyActions() {
  actions {
    // Forward and Back
    NavigationHistoryEntityHistoryActionsClosure(this)
    action(deleteHistoryEntryActionId, "Delete History Entry") {
      val historyEntry = required(historyEntryEntityKey)
      val historyKey = optional(historyEntityKey)
      callback {
        val historyEntryEntity = getValue(historyEntry)
        val history = getValue(historyKey)
        // The change runs in a launched coroutine, so the callback returns before the entry is
        // removed; with no history, or an entry already gone, nothing changes.
        coroutineScope.launch {
          change {
            if (history != null) {
              if (historyEntryEntity.exists()) {
                // The entry is removed from the list and position moves back when the entry was before it
                // or position would fall past the end.
                val index = history.places.indexOf(historyEntryEntity)
                val places = history.places.remove(historyEntryEntity)
                set(history, NavigationHistoryEntity.placesAttr, places)
                // Example: [A, B, C] at position 2 minus A gives [B, C] at position 1, still on C;
                // [A] at position 0 minus A gives an empty list at position -1.
                if (index in 0 until history.position || history.position >= places.size) {
                  set(history, NavigationHistoryEntity.positionAttr, history.position - 1)
                }
                delete(historyEntryEntity)
              }
            }
          }
        }
      }
    }
  }
}

/**
 * Each entry keeps the live location, the view's persistent location and the view itself, so
 * navigate can reuse the view or reopen by location.
 */
private fun ChangeScope.createNavigationHistoryEntry(viewEntity: ViewEntity<Any>, location: ViewLocation<Any>): NavigationHistoryEntryEntity {
  val persistentLocation = viewEntity.persistentLocation()
  val historyEntryEntity = new(NavigationHistoryEntryEntity) {
    it[NavigationHistoryEntryEntity.locationAttr] = location
    it[NavigationHistoryEntryEntity.persistentLocationAttr] = persistentLocation
    it[NavigationHistoryEntryEntity.viewEntityAttr] = viewEntity
  }
  // The recent-navigation list is fed only when both keys exist; the entry is returned either way.
  val locationKey = location.toNavigationParameters() ?: return historyEntryEntity
  val recentLocationKey = viewEntity.recentNavigationKey() ?: return historyEntryEntity
  appendRecentNavigation(
    viewEntity.displayName(),
    viewEntity.icon(),
    recentLocationKey,
    locationKey
  )
  return historyEntryEntity
}

suspend fun NavigationHistoryEntity.back(): ViewEntity<Any>? {
  // The history must belong to some tab group, otherwise the !! throws.
  val tabGroupEntity = lookupOne(TabGroupEntity::navigationHistory, this)!!
  val history = this
  return withEntities(tabGroupEntity) {
    // At position 0 the loop in backImpl cannot run, so no current location is needed.
    val currentLocation = if (history.position > 0) history.places[this@back.position].location else null
    backImpl(currentLocation, history, tabGroupEntity)
  }
}

private suspend fun backImpl(location: ViewLocation<*>?,
                             history: NavigationHistoryEntity,
                             tabGroupEntity: TabGroupEntity): ViewEntity<Any>? {
  var newCurrentLocation: ViewEntity<Any>? = null
  // Each step lowers position even when navigate returns null, so unreachable entries are passed
  // over; a result equal to the starting location is cleared so that the walk continues. When
  // every entry fails, position ends at 0 and null is returned.
  while (history.position > 0 && newCurrentLocation == null) {
    val position = history.position - 1
    val entry = history.places[position]
    newCurrentLocation = entry.navigate(tabGroupEntity)
    // Position is committed after every step, so the move is kept even when a later step finds
    // nothing.
    change {
      set(history, NavigationHistoryEntity.positionAttr, position)
    }
    if (newCurrentLocation != null && location != null &&
        areSameLocations(newCurrentLocation.currentLocation(), location)) {
      newCurrentLocation = null
    }
  }
  return newCurrentLocation
}

suspend fun NavigationHistoryEntity.forward(): ViewEntity<Any>? {
  val tabGroupEntity = lookupOne(TabGroupEntity::navigationHistory, this)!!
  val history = this
  return withEntities(tabGroupEntity) {
    // With position -1 the list is empty and forwardImpl's loop does not run.
    val currentLocation = if (history.position >= 0) history.places[this@forward.position].location else null
    forwardImpl(currentLocation, history, tabGroupEntity)
  }
}

private suspend fun forwardImpl(location: ViewLocation<*>?,
                                history: NavigationHistoryEntity,
                                tabGroupEntity: TabGroupEntity): ViewEntity<Any>? {
  var newCurrentLocation: ViewEntity<Any>? = null
  // Mirrors backImpl, stopping at the last index instead of 0.
  while (history.position < history.places.size - 1 && newCurrentLocation == null) {
    val position = history.position + 1
    val entry = history.places[position]
    newCurrentLocation = entry.navigate(tabGroupEntity)
    change {
      set(history, NavigationHistoryEntity.positionAttr, position)
    }
    if (newCurrentLocation != null && location != null &&
        areSameLocations(newCurrentLocation.currentLocation(), location)) {
      newCurrentLocation = null
    }
  }
  return newCurrentLocation
}

@Suppress("UNCHECKED_CAST")
internal suspend fun NavigationHistoryEntryEntity.navigate(tabGroupEntity: TabGroupEntity): ViewEntity<Any>? {
  val location = location as ViewLocation<Any>
  val persistentLocation = persistentLocation as ViewLocation<Any>?
  NavigationHistoryEntity.logger.trace { "navigate to history $location" }
  // A tab group without a window falls back to the last focused window.
  val windowEntity = tabGroupEntity.window() ?: lastFocusedWindow()
  // A step through the history moves its position; it adds no place of its own.
  val showOpts = ShowOpts(tabGroup = tabGroupEntity,
                          preferPreviewTab = false,
                          savePositionInHistory = false,
                          window = windowEntity)
  (viewEntity as ViewEntity<Any>?)?.takeIf { it.exists() }?.let { viewEntity ->
    if (viewEntity.tabGroup != tabGroupEntity) {
      // A live view that now sits in another tab group gives null, which makes back or forward
      // step past this entry.
      return null
    }
    val newNavigation = viewEntity.navigatorFactory.f.invoke(location.location)
    return navigateInExistingView(location, showOpts, viewEntity, newNavigation)
  }
  // When the view is gone, the stored location is tried first and the persistent location only if
  // that finds no match.
  val match = navigate(location = location, showOpts = showOpts)
  return match
         ?: persistentLocation?.let { navigate(location = it, showOpts = showOpts) }
}

private fun NavigationHistoryEntity.addPlaceDropFuture(changeScope: ChangeScope) {
  // With position -1 every entry is dropped and deleted.
  val placesToRemove = places.drop(position + 1)
  placesToRemove.forEach {
    if (it.exists()) changeScope.delete(it)
  }
  // Keeps indices 0 through position; for position -1 this is an empty list.
  requireChangeScope {
    set(this@addPlaceDropFuture, NavigationHistoryEntity.placesAttr, places.subList(0, position + 1).toPersistentList())
  }
}
