@file:JvmName("ProjectRootActivity")

package fleet.common.fs

/**
 * Function form of [isActive].
 */
fun SharedProjectRootEntity.isActive(): Boolean = isActive
