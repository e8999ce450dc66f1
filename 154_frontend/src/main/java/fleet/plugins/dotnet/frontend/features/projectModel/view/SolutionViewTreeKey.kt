package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.api.SolutionViewItemKey
import fleet.frontend.ui.following.TreeFollowingKey

/**
 * The following key of the solution view tree: the expanded items and the cursor item that a user
 * publishes to those who follow them, each item named by its solution view key.
 */
internal object SolutionViewTreeKey : TreeFollowingKey<SolutionViewItemKey>(name = "solutionViewTree")
