/*
 * Keys bound to the MetaData context, each holding a value of type T.
 */
package fleet.compose.foundation

import fleet.util.openmap.Key

interface MetaDataKey<T> : Key<T, MetaData>
