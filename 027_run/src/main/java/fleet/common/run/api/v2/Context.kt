/*
 * Context declares no members, so any type can implement it as a marker.
 */
package fleet.common.run.api.v2

interface Context
