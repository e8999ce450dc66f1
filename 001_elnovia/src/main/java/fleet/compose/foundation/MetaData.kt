/*
 * Marker object used as the context type for metadata keys.
 */
package fleet.compose.foundation

object MetaData
