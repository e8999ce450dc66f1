/*
 * Marker annotation that limits implicit receivers in the Elnovia builder DSL.
 */
package elnovia.ui.core

@DslMarker
annotation class ElnoviaDsl
