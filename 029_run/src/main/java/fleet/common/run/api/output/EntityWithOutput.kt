/*
 * Marker type that extends SharedEntity and declares no members of its own.
 */
package fleet.common.run.api.output

import fleet.kernel.SharedEntity

interface EntityWithOutput : SharedEntity
