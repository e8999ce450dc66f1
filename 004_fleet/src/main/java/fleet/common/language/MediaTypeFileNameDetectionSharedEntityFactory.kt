/*
 * Exposes the entity's Int constructor as a singleton function object.
 */
package fleet.common.language

/**
 * Invoking it delegates to the constructor reference, building a new entity each call.
 */
internal object MediaTypeFileNameDetectionSharedEntityFactory : (Int) -> MediaTypeFileNameDetectionSharedEntity by ::MediaTypeFileNameDetectionSharedEntity
