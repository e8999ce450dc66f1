package fleet.plugins.space

val spaceAuthFailedCategory
  get() = SpaceAuthFailedCategory
