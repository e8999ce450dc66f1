package elnovia.ui.util

/** The height key of rows that all have one height, so one measured row stands for all. */
object ConstantHeightKey
