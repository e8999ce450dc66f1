package fleet.frontend.run.impl.test.view

import fleet.frontend.ui.following.TreeFollowingKey
import fleet.util.UID

/**
 * Following key of the test tree: its items are keyed by the test nodes' uids (the run root by its uid too).
 */
internal object TestTreeFollowingKey : TreeFollowingKey<UID>("testTree")
