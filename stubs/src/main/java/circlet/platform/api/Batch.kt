// Stands in for the team-tools API's page of a listing (circlet.platform.api).
package circlet.platform.api

/** One page of a listing: its records. */
class Batch<out T>(val data: List<T>)
