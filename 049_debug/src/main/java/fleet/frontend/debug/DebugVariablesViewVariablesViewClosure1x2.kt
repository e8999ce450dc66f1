/*
 * Tree-following key over UID values, constructible only inside this module.
 */
package fleet.frontend.debug

import fleet.frontend.ui.following.TreeFollowingKey
import fleet.util.UID

class DebugVariablesViewVariablesViewClosure1x2 internal constructor(key: String) : TreeFollowingKey<UID>(key)
