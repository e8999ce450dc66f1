/*
 * Serves as the key type for following UID-identified items in the threads tree.
 */
package fleet.frontend.debug

import fleet.frontend.ui.following.TreeFollowingKey
import fleet.util.UID

class DebugThreadsViewThreadsViewClosure1x1 internal constructor(id: String) : TreeFollowingKey<UID>(id)
