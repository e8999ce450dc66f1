/*
 * Stores the fileNameMatcher property reference as a reusable value.
 */
package fleet.common.language

internal val MediaTypeIsFileNameMatcherAlreadyRegisteredClosure = MediaTypeFileNameDetectionSharedEntity::fileNameMatcher
