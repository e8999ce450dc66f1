/*
 * Declares a progress-provider type that is also a shared entity.
 */
package fleet.common

import fleet.kernel.SharedEntity

interface SharedSimpleProgressProvider : SimpleProgressProvider, SharedEntity
