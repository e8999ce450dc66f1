/*
 * Follows whichever user is currently followed and, each time that user's focused shared tab
 * changes, shows the local tab with the same shared id. The inner tab query runs inside
 * collectLatest, so a change of followed user cancels it.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entities

import fleet.frontend.following.followedUser
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SharedTabEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.show
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.queryAsFlow
import fleet.kernel.rete.collect
import fleet.kernel.rete.queryNotNull

import kotlinx.coroutines.flow.collectLatest

// Shows, in the last focused window, the local tab matching the shared tab the followed user has focused
private suspend fun sharedLayoutFocusTracker() {
    queryAsFlow { followedUser() }.collectLatest { followed ->
        if(followed == null) {
            // With nobody followed, nothing is subscribed until a non-null user arrives.
            return@collectLatest
        }
        queryNotNull {
            // If several of the user's shared tabs are focused, the first one found wins.
            entities(SharedTabEntity.userAttr, followed).firstOrNull {
                it.focused
            }
        }.collect { sharedTabEntity ->
            change {
                // When no local tab has a matching shared id, nothing is shown.
                byEntityType(TabEntity::class).firstOrNull {
                    it.sharedUID() == sharedTabEntity.sharedTabUid
                }?.also { tabEntity ->
                    tabEntity.show(ShowOpts(window = lastFocusedWindow()))
                }
            }
        }
    }
}

fun ContributionScope.registerSharedLayoutWorkers() {
    worker(::sharedLayoutFocusTracker)
}
